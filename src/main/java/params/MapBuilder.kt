package params

/** Builds a map of request parameters. */
class MapBuilder(capacity: Int) {
    private val map = LinkedHashMap<String, String>(capacity)

    fun put(key: String, value: String) = apply { map[key] = value }

    fun build(): Map<String, String> = map
}

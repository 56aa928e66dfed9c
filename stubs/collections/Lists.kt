// Stand-in for Kotlin's listOf helpers as Pigeon's generated code calls them.
package collections

object Lists {
    @JvmStatic
    fun ofOne(item: Any?): List<Any?> = listOf(item)

    @JvmStatic
    fun ofArray(items: Array<out Any?>): List<Any?> = items.toList()
}

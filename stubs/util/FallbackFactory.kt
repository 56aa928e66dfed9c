// Stand-in for the fallback value a lazy factory makes: an empty concurrent map.
package util

object FallbackFactory {
    @JvmStatic
    fun create(): Any = java.util.concurrent.ConcurrentHashMap<Any, Any>()
}

// Stand-in for the list helper Pigeon's generated code calls (Flutter plugins are not served here).
package app.lists

object Lists {
    @JvmStatic
    fun of(vararg items: Any?): List<Any?> = listOf(*items)
}

// Stand-in for a precondition helper media/cache calls: [value] must be set.
package app.bridge

object Checks {
    @JvmStatic
    fun verify(value: Any?) = checkNotNull(value)
}

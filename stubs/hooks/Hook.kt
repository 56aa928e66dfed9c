// Stand-in for a no-argument callback (a Kotlin () -> Unit as the callers' libraries name it).
package hooks

interface Hook {
    fun noop()
}

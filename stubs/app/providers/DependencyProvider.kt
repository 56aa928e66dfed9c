// Stand-in for a dependency-injection module (its library is not named in the tree): SdkTaskLambda kind 2 gets the
// dependency it provides.
package app.providers

interface DependencyProvider {
    fun provide(): Any

    companion object {
        @JvmStatic
        fun provide(module: DependencyProvider): Any = module.provide()
    }
}

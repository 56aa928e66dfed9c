// Stand-in for androidx.lifecycle's ViewModelStoreOwner and SavedStateHandleSupport, which keeps one view model of
// saved-state handles per owner (SdkTaskLambda kind 13 gets it lazily). androidx is not on Maven Central.
package androidx.lifecycle

interface ViewModelStoreOwner {
    /** The owner's view models, by key. */
    val viewModels: MutableMap<String, Any>
}

object SavedStateHandleSupport {
    /** The owner's saved-state handles, by key, made on first use. */
    @JvmStatic
    fun e(owner: ViewModelStoreOwner): Any = owner.viewModels.getOrPut("savedStateHandles") { LinkedHashMap<String, Any?>() }
}

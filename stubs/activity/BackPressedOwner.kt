// Stand-in for androidx.activity's OnBackPressedDispatcherOwner and its dispatcher (androidx is not on Maven Central):
// "SystemNavigator.pop" (PluginHub kind 25) hands the back press to an activity that has one.
package activity

interface BackPressedOwner {
    fun getBackDispatcher(): BackDispatcher
}

/** Gives a back press to the newest callback added, or to [fallback] when there is none. */
class BackDispatcher(private val fallback: Runnable) {
    val callbacks = ArrayList<Runnable>()

    fun onBackPressed() = (callbacks.lastOrNull() ?: fallback).run()
}

package session

import android.app.Activity
import lifecycle.LifecycleNotifier
import app.logging.Logger

internal class ActivityLifecycleAction(
    private val activity: Activity,
    private val lifecycleNotifier: LifecycleNotifier,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Kind 0 reports a pause through the notifier's pause events; any other kind reports a
        // resume through its resume events, both passing the simple class name.
        when (kind) {
            0 -> {
                Logger.debug("Lifecycle", "Activity ${activity.javaClass.simpleName} was paused.")
                lifecycleNotifier.state.pauseEvents.emit(activity.javaClass.simpleName)
            }

            else -> {
                Logger.debug("Lifecycle", "Activity ${activity.javaClass.simpleName} was resumed.")
                lifecycleNotifier.state.resumeEvents.emit(activity.javaClass.simpleName)
            }
        }
    }
}

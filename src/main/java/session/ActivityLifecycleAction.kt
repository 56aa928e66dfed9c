package session

import android.app.Activity
import app.bridge.CompositeAdapter
import app.lifecycle.LifecycleCallbacks
import app.log.LogHolder

internal class ActivityLifecycleAction(
    private val activity: Activity,
    private val lifecycleNotifier: LifecycleCallbacks<CompositeAdapter<String?>>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Kind 0 reports a pause through the adapter's target side; any other kind reports a
        // resume through its source side, both passing the simple class name.
        when (kind) {
            0 -> {
                LogHolder.logger.log("Lifecycle", "Activity ${activity.javaClass.simpleName} was paused.")
                lifecycleNotifier.notifier.target.setValue(activity.javaClass.simpleName)
            }

            else -> {
                LogHolder.logger.log("Lifecycle", "Activity ${activity.javaClass.simpleName} was resumed.")
                lifecycleNotifier.notifier.source.setValue(activity.javaClass.simpleName)
            }
        }
    }
}

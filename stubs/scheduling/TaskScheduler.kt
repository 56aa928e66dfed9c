// Stand-in for the Metrix analytics SDK's task scheduler (Metrix is not on Maven Central): runs the action its module
// registered for a task, on the SDK thread, now or after a delay.
package scheduling

import app.timing.Duration
import com.google.android.gms.internal.measurement.H1_2
import sending.SendTask
import java.util.concurrent.ConcurrentHashMap

class TaskScheduler {
    /** What each task does. */
    val actions = ConcurrentHashMap<SendTask, () -> Unit>()

    companion object {
        /** Runs [task] of [scheduler] after [delay], or now when it is null ([mask] marks the defaulted arguments). */
        @JvmStatic
        fun schedule(scheduler: TaskScheduler, task: SendTask, delay: Duration?, mask: Int) {
            val action = scheduler.actions[task] ?: return
            if (delay == null) H1_2.d(action) else H1_2.c(delay, action)
        }

        /** Runs [runnable] on the SDK thread. */
        @JvmStatic
        fun execute(runnable: Runnable) = H1_2.d { runnable.run() }
    }
}

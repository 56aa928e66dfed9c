// Stand-in for the Metrix analytics SDK's task scheduler (Metrix is not on Maven Central): each task becomes unique
// WorkManager work of its worker class (a MetrixTask), now or after a delay; a task's body runs on the SDK thread.
package scheduling

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkRequestBuilder
import androidx.work.impl.WorkManagerImpl
import app.timing.Duration
import app.work.OneTimeJobRequest
import com.google.android.gms.internal.measurement.SdkExecutors
import sending.SendTask

class TaskScheduler(@JvmField val context: Context) {
    companion object {
        /** Enqueues [task] of [scheduler] to run after [delay], or now when it is null ([mask] marks the defaulted arguments). */
        @JvmStatic
        fun schedule(scheduler: TaskScheduler, task: SendTask, delay: Duration?, mask: Int) {
            val builder = WorkRequestBuilder(task.workerClass)
                .setInputData(Data(mapOf("%task_name" to task.workName, "%max_attempts" to task.maxAttempts)))
                .setRequiredNetworkType(NetworkType.CONNECTED)
            if (delay != null) builder.setInitialDelay(delay.toMillis())
            WorkManagerImpl.A(scheduler.context).enqueueUnique(task.workName, ExistingWorkPolicy.KEEP, builder.build() as OneTimeJobRequest)
        }

        /** Runs a task's body (PluginDispatcher's task path: WorkRunnable, that is MetrixTaskAction) on the SDK thread. */
        @JvmStatic
        fun execute(runnable: () -> Unit) = SdkExecutors.d(runnable)

        /** Runs [runnable] on the SDK thread. */
        @JvmStatic
        fun execute(runnable: Runnable) = SdkExecutors.d { runnable.run() }
    }
}

// Stand-in for the Metrix analytics SDK's WorkManager task base (Metrix is not on Maven Central): a worker whose body
// (d) runs through the task path (TaskScheduler.execute of MetrixTaskAction, PluginDispatcher's WorkRunnable), which
// logs its start and result and retries up to the attempt limit.
package ir.metrix.internal.task

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import concurrent.Futures
import core.Callbacks
import metrix.tasks.MetrixTaskAction
import metrixlog.MetrixLog
import scheduling.TaskScheduler
import work.FailureResult

abstract class MetrixTask(val taskName: String, context: Context, workerParams: WorkerParameters) : ListenableWorker(context, workerParams) {
    final override fun b(): ListenableFuture<Any?> = Futures.future { completer ->
        TaskScheduler.execute {
            try {
                MetrixTaskAction(this, completer, 2).invoke()
            } catch (e: Throwable) {
                reportResult(this, "failed: $e")
                completer.set(FailureResult())
            }
        }
    }

    /** The task's body: ends with the callbacks' onSuccess, or onRetry to run again. */
    abstract fun d(callbacks: Callbacks)

    companion object {
        @JvmStatic
        fun reportResult(task: MetrixTask, result: String) =
            MetrixLog.logger.debug("Task", "Task ${task.taskName} finished with result $result", "Id" to task.id.toString())
    }
}

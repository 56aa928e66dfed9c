/*
 * Base class for WorkManager workers whose future, returned by b, runs a TaskResultAction on this
 * task. If that throws anything, including Errors, the throwable is logged through reportResult
 * and a FailureResult is set on the future instead. Subclasses implement execute.
 */
package ir.tapsell.mediation.core.internal.task

import android.content.Context
import androidx.work.WorkerParameters
import app.ads.TaskResultAction
import concurrent.Futures
import core.Callbacks
import app.logging.Logger
import com.google.common.util.concurrent.ListenableFuture
import androidx.work.ListenableWorker
import work.FailureResult

abstract class BasicTapsellTask(
    val taskName: String,
    context: Context,
    workerParams: WorkerParameters,
) : ListenableWorker(context, workerParams) {

    final override fun b(): ListenableFuture<Any?> {
        return Futures.future {
            try {
                TaskResultAction(this, it, 2).invoke()
            } catch (e: Throwable) {
                reportResult(this, "failed: $e")
                it.set(FailureResult())
            }
        }
    }

    abstract fun execute(callbacks: Callbacks)

    companion object {
        // Logs at debug level with the task name, the result text and an Id entry taken from b.a.
        fun reportResult(task: BasicTapsellTask, result: String) {
            Logger.debug("Task", "Task ${task.taskName} finished with result $result", "Id" to task.b.a.toString())
        }
    }
}

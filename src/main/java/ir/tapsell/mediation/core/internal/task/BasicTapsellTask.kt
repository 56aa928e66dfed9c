package ir.tapsell.mediation.core.internal.task

import android.content.Context
import androidx.work.WorkerParameters
import app.bridge.CompositeAdapter
import concurrent.Futures
import logging.Logs
import s.l_2
import t1.y

/**
 * Subclasses implement execute only; b is final, so every task gets the same error handling and
 * result logging.
 */
abstract class BasicTapsellTask(
    val taskName: String,
    context: Context,
    workerParams: WorkerParameters,
) : y(context, workerParams) {

    final override fun b(): l_2 {
        // Any Throwable from execute is caught and logged, so the future completes normally
        // whether the task succeeded or failed.
        return Futures.future {
            try {
                execute(it)

                reportResult(this, "success")
            } catch (e: Throwable) {
                reportResult(this, "failed: $e")
            }
        }
    }

    abstract fun execute(adapter: CompositeAdapter)

    companion object {
        private fun reportResult(task: BasicTapsellTask, result: String) {
            Logs.logger.log("Task", "Task ${task.taskName} finished with result $result", "Id" to task.b.a.toString())
        }
    }
}

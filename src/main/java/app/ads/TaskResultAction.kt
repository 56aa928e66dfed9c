/*
 * Drives one run of a BasicTapsellTask. Kinds other than 0 and 1 log the start, place success and
 * retry handlers in Callbacks and execute the task. Kinds 0 and 1 are the failure and success
 * handlers: each reports its outcome, then completes the shared ResultCallback. The retry handler
 * is a kind-0 MultiStepAction that either retries or, once the attempt limit is reached, runs the
 * failure handler.
 */
package app.ads

import concurrent.ResultCallback
import core.Callbacks
import ir.tapsell.mediation.core.internal.task.BasicTapsellTask
import app.logging.LogEntry
import app.logging.Logger
import metrixlog.MetrixLog
import metrixlog.MetrixLogEntry
import work.FailureResult
import work.SuccessResult

class TaskResultAction(
    val task: BasicTapsellTask,
    val callback: ResultCallback,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // The report is made before callback.set, the same order the success and retry
                // paths use.
                BasicTapsellTask.reportResult(task, "Failure")
                callback.set(FailureResult())
            }
            1 -> {
                BasicTapsellTask.reportResult(task, "Success")
                callback.set(SuccessResult())
            }
            else -> {
                Logger.debug(
                    "Task",
                    "Task ${task.taskName} started",
                    "Work Id" to task.id.toString(),
                    "Unique Name" to task.inputData.getString("%task_name"),
                    "Attempt" to (task.runAttemptCount + 1),
                )
                val onSuccess = TaskResultAction(task, callback, 1)
                val onFailure = TaskResultAction(task, callback, 0)
                // Retries until the attempt limit is reached, then reports failure
                val onRetry = MultiStepAction(task, 0, onFailure, callback)
                val callbacks = Callbacks()
                callbacks.onSuccess = onSuccess
                callbacks.onRetry = onRetry
                // onFailure is not placed in Callbacks, so failure reaches the callback only
                // through onRetry once attempts run out.
                task.execute(callbacks)
            }
        }
    }

    companion object {
        /** Kind 5: the flush of the log entries [logger] gathered under [key] (DispatchLambda's last opcode). */
        operator fun invoke(logger: Logger, kind: Int, key: String, entry: LogEntry): (Any?) -> Unit = {
            if (kind == 5) logger.flush(key, entry)
        }

        /** Kind 1: the flush of the Metrix log entries gathered under [key] (DispatchLambda 9). */
        operator fun invoke(logger: MetrixLog, kind: Int, key: String, entry: MetrixLogEntry): (Any?) -> Unit = {
            if (kind == 1) logger.flush(key, entry)
        }
    }
}

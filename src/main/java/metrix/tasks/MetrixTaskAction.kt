/*
 * Runs one MetrixTask as a callable step. The start-stage instance logs the attempt, then builds
 * success and failure instances of itself and registers them on the task's listener. When the task
 * fires a hook, that instance reports its outcome string and hands a matching result to the shared
 * ResultCallback.
 */
package metrix.tasks

import app.ads.MultiStepAction
import concurrent.ResultCallback
import ir.metrix.internal.task.MetrixTask
import core.Callbacks
import metrixlog.MetrixLog
import work.FailureResult
import work.SuccessResult

// Stage 0 reports failure, stage 1 reports success, any other stage starts the task
class MetrixTaskAction(
    private val metrixTask: MetrixTask,
    private val resultCallback: ResultCallback,
    private val stage: Int
) : Function0<Unit> {
    override fun invoke() {
        when (stage) {
            0 -> {
                MetrixTask.reportResult(metrixTask, "Failure")
                resultCallback.set(FailureResult())
            }

            1 -> {
                MetrixTask.reportResult(metrixTask, "Success")
                resultCallback.set(SuccessResult())
            }

            else -> {
                // Attempt is logged one-based, so a stored b.c of 0 shows as Attempt 1.
                MetrixLog.logger.debug(
                    "Task",
                    "Task ${metrixTask.taskName} started",
                    "Work Id" to metrixTask.b.a.toString(),
                    "Unique Name" to metrixTask.b.b.d("%task_name"),
                    "Attempt" to metrixTask.b.c + 1
                )
                val onSuccess = MetrixTaskAction(metrixTask, resultCallback, 1)
                val onFailure = MetrixTaskAction(metrixTask, resultCallback, 0)
                val failureHandler = MultiStepAction(metrixTask, 2, onFailure, resultCallback)
                val listener = Callbacks()
                listener.onSuccess = onSuccess
                listener.onRetry = failureHandler
                // Registration comes last, so both hooks are set before the task can fire either.
                metrixTask.d(listener)
            }
        }
    }
}

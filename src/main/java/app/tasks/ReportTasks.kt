/*
 * Declares the one-time work "tapsell_report_send" and its worker, SendReportsTask.
 */
package app.tasks

import android.content.Context
import androidx.work.WorkerParameters
import app.ads.WorkDescriptor
import components.MediatorComponents
import core.Callbacks
import ir.tapsell.mediation.core.internal.task.BasicTapsellTask
import reporting.RetryLambda
import kotlin.reflect.KClass

/** The report tasks: [sendReports] sends the stored reports, retrying after a failure. */
object ReportTasks {
    val sendReports: WorkDescriptor = object : WorkDescriptor() {
        override val workName = "tapsell_report_send"
        override val workerClass: KClass<*> = SendReportsTask::class
    }
}

/** The worker of [ReportTasks.sendReports]. */
class SendReportsTask(context: Context, params: WorkerParameters) : BasicTapsellTask("SendReports", context, params) {
    override fun execute(callbacks: Callbacks) {
        // execute returns without a result; the work ends only when the report manager calls back
        // through RetryLambda kind 0 with the worker's callbacks.
        MediatorComponents.reportManager().sendReports(RetryLambda(callbacks, 0))
    }
}

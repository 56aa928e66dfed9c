package app.sentry

import android.content.Context
import androidx.work.WorkerParameters
import common.SchedulerProvider
import core.Callbacks
import ir.tapsell.mediation.core.internal.task.BasicTapsellTask

/** The worker of "tapsell_sentry_report": sends the periodic Sentry report, retried after a failure. */
class SentryReportTask(context: Context, params: WorkerParameters) : BasicTapsellTask("SentryReport", context, params) {
    override fun execute(callbacks: Callbacks) {
        val sent = try {
            SchedulerProvider.scheduler().report().isSuccessful
        } catch (e: Exception) {
            false
        }
        if (sent) callbacks.onSuccess() else callbacks.onRetry()
    }
}

package common

import app.privacy.PrivacyDefaults
import app.sentry.SentryConfig
import app.sentry.SentryReportScheduler
import com.google.android.gms.internal.measurement.H1_2
import holder.CoreHolder

/** The Sentry module's report scheduler, built once. */
object SchedulerProvider {
    private val scheduler by lazy {
        val core = CoreHolder.coreComponent
        if (H1_2.d == null) H1_2.d = SentryConfig(core.configStore())
        SentryReportScheduler(H1_2.d!!, core.taskScheduler(), PrivacyDefaults.reporter(), core.pluginHub(), core.storage())
    }

    fun scheduler(): SentryReportScheduler = scheduler
}

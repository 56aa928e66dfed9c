/*
 * Builds the Sentry report scheduler once, on first use, from the core component's config,
 * scheduler, plugin hub and storage.
 */
package common

import app.privacy.PrivacyDefaults
import app.sentry.SentryConfig
import app.sentry.SentryReportScheduler
import com.google.android.gms.internal.measurement.SdkExecutors
import holder.CoreHolder

/** The Sentry module's report scheduler, built once. */
object SchedulerProvider {
    /**
     * CoreHolder.coreComponent must be set before the first call, since reading it unset throws.
     */
    private val scheduler by lazy {
        val core = CoreHolder.coreComponent
        // A config another caller already stored in SdkExecutors is reused.
        if (SdkExecutors.sentryConfig == null) SdkExecutors.sentryConfig = SentryConfig(core.configStore())
        SentryReportScheduler(SdkExecutors.sentryConfig!!, core.taskScheduler(), PrivacyDefaults.reporter(), core.pluginHub(), core.storage())
    }

    fun scheduler(): SentryReportScheduler = scheduler
}

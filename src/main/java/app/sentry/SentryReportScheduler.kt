package app.sentry

import app.bridge.NativeAdViewListener
import app.delegates.StoredInt
import app.plugin.PluginHub
import app.storage.TapsellStorage
import app.time.millis
import java.util.concurrent.TimeUnit

class SentryReportScheduler(
    val config: SentryConfig,
    val listener: NativeAdViewListener,
    val reporter: SentryReporter,
    val reportDataCollector: PluginHub,
    storage: TapsellStorage,
) {
    private var reportCount by StoredInt(storage, "sentry-report-count", 0)
    /**
     * Settings are read on every call. If reporting is enabled, the job is scheduled; if disabled,
     * any existing job is cancelled.
     */
    fun schedule() {
        val settings = config.settings
        val reportEnabled = settings.getBoolean("sentryReportEnabled", false)
        if (reportEnabled) {
            val default = TimeUnit.DAYS.toMillis(7L)
            // A missing or non-Long interval falls back to seven days, i.e. 604800000 ms.
            val intervalMs = settings.store["sentryReportInterval"] as? Long ?: default
            val interval = millis(intervalMs)
            listener.scheduleJob {
                schedule(interval)
            }
        } else {
            listener.cancelJob("tapsell_sentry_report")
        }
    }
}

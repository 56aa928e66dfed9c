package app.sentry

import app.bridge.TaskScheduler
import app.lifecycle.TaskTrigger
import app.logging.LogLevel
import app.tasks.PeriodicTask
import com.google.android.gms.internal.measurement.SdkExecutors
import app.prefs.StoredValue
import app.plugin.PluginHub
import app.storage.TapsellStorage
import app.timing.TimeUtils.millis
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

class SentryReportScheduler(
    val config: SentryConfig,
    val scheduler: TaskScheduler,
    val reporter: SentryReporter,
    val reportDataCollector: PluginHub,
    storage: TapsellStorage,
) : TaskTrigger {
    private var reportCount by StoredValue(storage, "sentry-report-count", 0)
    /**
     * Settings are read on every call. If reporting is enabled, the job is scheduled; if disabled,
     * any existing job is cancelled.
     */
    fun schedule() {
        val settings = config.configStore
        val reportEnabled = settings.getBoolean("sentryReportEnabled", false)
        if (reportEnabled) {
            val default = TimeUnit.DAYS.toMillis(7L)
            // A missing or non-Long interval falls back to seven days, i.e. 604800000 ms.
            val intervalMs = settings.values["sentryReportInterval"] as? Long ?: default
            val interval = millis(intervalMs)
            scheduler.schedule(PeriodicTask(interval, 2))
        } else {
            scheduler.cancelTask("tapsell_sentry_report")
        }
    }

    /** Schedules again whenever the config changes. */
    fun start() {
        config.configStore.listeners.add { SdkExecutors.d { trigger() } }
    }

    override fun trigger() = schedule()

    /** Sends the periodic report (the task "tapsell_sentry_report"): each data provider's data and the report's number. */
    fun report(): retrofit2.Response<*> {
        // The count is changed on the cpu thread, where the store saves (it clears what it saved).
        val count = FutureTask { ++reportCount }.also { SdkExecutors.d(it::run) }.get()
        val data = reporter.dataProviders.collect() + ("Report Count" to count)
        return reporter.createEnvelopeCall("Tapsell mediation report", LogLevel.INFO, data, null).execute()
    }
}

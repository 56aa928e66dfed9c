package app.tasks

import androidx.work.ListenableWorker
import app.ads.WorkDescriptor
import app.timing.Duration
import app.work.PeriodicJobPolicy
import kotlin.reflect.KClass

/** A task of the SDK run every [interval]: kind 0 fetches the remote config, kind 1 the user id, kind 2 sends the Sentry report. */
class PeriodicTask(val interval: Duration, val kind: Int) {
    val workName: String get() = when (kind) {
        0 -> "tapsell_config_fetch_task"
        1 -> "tapsell_user_id_fetch_task"
        else -> "tapsell_sentry_report"
    }

    val workerClass: Class<out ListenableWorker> get() = when (kind) {
        0 -> ConfigFetchTask::class.java
        1 -> UserIdFetchTask::class.java
        else -> app.sentry.SentryReportTask::class.java
    }

    /** Work of this name already scheduled is kept (its interval is the config's at that time). */
    fun existingPolicy(): PeriodicJobPolicy? = null
}

/** One-time fetches of the remote config: the first one, when none is stored, and a sync out of turn. */
object MediationTask {
    val INITIAL_SYNC: WorkDescriptor = OneTimeTask("tapsell_config_initial_sync", ConfigFetchTask::class)
    val PERIODIC_SYNC: WorkDescriptor = OneTimeTask("tapsell_config_sync", ConfigFetchTask::class)
}

/** A one-time fetch of the user id, when it has changed. */
object UserTask {
    val USER_CHANGED: WorkDescriptor = OneTimeTask("tapsell_user_changed", UserIdFetchTask::class)
}

private class OneTimeTask(override val workName: String, override val workerClass: KClass<*>) : WorkDescriptor()

/*
 * Decides from stored config whether the periodic config fetch runs. When the flag is off it
 * cancels the named task; otherwise it schedules a periodic task at the configured interval.
 */
package app.storage

import app.bridge.ConfigStore
import app.bridge.TaskScheduler
import app.bridge.scheduleTask
import app.bridge.ThrottleState
import lifecycle.CoreLifecycle
import app.tasks.PeriodicTask
import app.timing.milliseconds
import java.util.concurrent.TimeUnit

class ConfigFetchScheduler(
    private val taskScheduler: TaskScheduler,
    private val tapsellConfig: ConfigStore,
    private val coreLifecycle: CoreLifecycle,
    private val fetchTask: ThrottleState,
) {
    fun scheduleConfigFetch() {
        val enabled = tapsellConfig.getBoolean("configUpdateEnabled", false)
        if (!enabled) {
            taskScheduler.cancelTask("tapsell_config_fetch_task")
            return
        }

        // Falls back to one day (86,400,000 ms) when the key is missing or holds a value that is
        // not a Long, such as an Int.
        val configUpdateRate =
            tapsellConfig.values["configUpdateInterval"] as? Long ?: TimeUnit.DAYS.toMillis(1)

        val task = PeriodicTask(configUpdateRate.milliseconds(), 0)

        taskScheduler.scheduleTask(task)
    }
}

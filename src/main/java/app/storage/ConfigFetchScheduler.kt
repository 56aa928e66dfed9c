package app.storage

import app.bridge.ConfigStore
import app.bridge.NativeAdViewListener
import app.bridge.ThrottleState
import app.constraints.CoreLifecycle
import app.tasks.PeriodicTask
import app.utils.miliseconds
import java.util.concurrent.TimeUnit

class ConfigFetchScheduler(
    private val taskScheduler: NativeAdViewListener,
    private val tapsellConfig: ConfigStore,
    private val coreLifecycle: CoreLifecycle,
    private val fetchTask: ThrottleState,
) {
    fun scheduleConfigFetch() {
        val enabled = tapsellConfig.getBoolean("configUpdateEnabled", false)
        // A disabled or missing flag cancels any scheduled fetch task and schedules nothing.
        if (!enabled) {
            taskScheduler.cancelTask("tapsell_config_fetch_task")
            return
        }

        val configUpdateRate =
            tapsellConfig.configValues["configUpdateInterval"] as? Long ?: TimeUnit.DAYS.toMillis(1)

        val task = PeriodicTask(configUpdateRate.miliseconds(), 0)

        taskScheduler.scheduleTask(task)
    }
}

package app.ads

import app.bridge.TaskScheduler
import u1.q_2 as WorkScheduler

/**
 * Cancels the work registered under key. Both kinds make the same call.
 */
class SdkCallAction(
    val scheduler: TaskScheduler,
    val key: String,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                WorkScheduler.A(scheduler.context).cancelByName(key)
            }
            else -> {
                WorkScheduler.A(scheduler.context).cancelByName(key)
            }
        }
    }
}

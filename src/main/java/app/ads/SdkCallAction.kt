package app.ads

import android.content.Context
import app.bridge.TaskScheduler
import u1.q_2 as WorkScheduler

/**
 * Cancels the work registered under key. Both kinds make the same call.
 */
class SdkCallAction(
    val sdkHolder: TaskScheduler,
    val key: String,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                WorkScheduler.A(sdkHolder.context as Context).cancelByName(key)
            }
            else -> {
                WorkScheduler.A(sdkHolder.context as Context).cancelByName(key)
            }
        }
    }
}

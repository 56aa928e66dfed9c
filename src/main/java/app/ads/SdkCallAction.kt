/*
 * Cancels the unique work named key through WorkManagerImpl for the scheduler's context; every
 * kind takes the same path.
 */
package app.ads

import app.bridge.TaskScheduler
import androidx.work.impl.WorkManagerImpl

class SdkCallAction(
    val scheduler: TaskScheduler,
    val key: String,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                WorkManagerImpl.A(scheduler.context).cancelByName(key)
            }
            else -> {
                WorkManagerImpl.A(scheduler.context).cancelByName(key)
            }
        }
    }
}

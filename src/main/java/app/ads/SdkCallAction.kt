package app.ads

import android.content.Context
import core.AdRequestDispatcher
import workmanager.WorkScheduler

/**
 * Cancels the work registered under key. Both kinds make the same call.
 */
class SdkCallAction(
    val sdkHolder: AdRequestDispatcher,
    val key: String,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                WorkScheduler.getInstance(sdkHolder.context as Context).cancelByName(key)
            }
            else -> {
                WorkScheduler.getInstance(sdkHolder.context as Context).cancelByName(key)
            }
        }
    }
}

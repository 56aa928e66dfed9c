/*
 * Holds the lifecycle, the context and a retry counter that is shared by each successive
 * InitRetryTask, along with the retry delay and limit.
 */
package ir.tapsell.mediation.core

import android.content.Context
import lifecycle.CoreLifecycle
import app.timing.TimeUtils

internal class CoreState(
    val coreLifecycle: CoreLifecycle,
    val context: Context,
) {
    var retryCount = 0

    companion object {
        val RETRY_DELAY_MS = TimeUtils.millis(1000L)
        const val RETRY_COUNT = 2
    }
}

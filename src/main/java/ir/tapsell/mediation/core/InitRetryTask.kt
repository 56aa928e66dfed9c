/*
 * Runs WorkManagerImpl.A with the shared context and marks the lifecycle's workManagerState true
 * once that call returns. Failures are retried through SdkExecutors.c with a new task that shares
 * the same CoreState, so retryCount carries across attempts.
 */
package ir.tapsell.mediation.core

import com.google.android.gms.internal.measurement.SdkExecutors
import app.logging.Logger
import androidx.work.impl.WorkManagerImpl

internal class InitRetryTask(
    private val state: CoreState
) : () -> Unit {

    override fun invoke() {
        try {
            val context = state.context
            WorkManagerImpl.A(context)
            Logger.debug(
                "Initialization",
                "WorkManager is initialized."
            )
            state.coreLifecycle.workManagerState.setValue(true)
        } catch (e: Exception) {
            // With RETRY_COUNT 2, the first failure moves the count 0→1 and the second moves it
            // 1→2, which schedules two retries. A third failure finds 2 < 2 false and logs the
            // error instead.
            if (state.retryCount < CoreState.RETRY_COUNT) {
                state.retryCount++
                // Schedule a task that in turn schedules the next attempt
                SdkExecutors.c(CoreState.RETRY_DELAY_MS) {
                    SdkExecutors.c(CoreState.RETRY_DELAY_MS, InitRetryTask(state))
                }
            } else {
                Logger.error(
                    "Initialization",
                    "WorkManager is needed by Tapsell library but is not initialized. It's probably because you have disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider"
                )
            }
        }
    }
}

// Stand-in for WorkManager's ListenableWorker.Result kinds and its logger (WorkManager is not on Maven Central).
package work

import android.util.Log

/** A worker's outcome. */
sealed class WorkResult

class SuccessResult : WorkResult()

class FailureResult : WorkResult()

/** Run the work again after the backoff delay. */
class RetryResult : WorkResult()

/** WorkManager's internal logger. */
class WorkLogger private constructor() {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    companion object {
        private val instance = WorkLogger()

        @JvmStatic
        fun get(): WorkLogger = instance
    }
}

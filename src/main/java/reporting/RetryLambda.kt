/*
 * By mode, maps a result onto the owner's callbacks: mode 0 reads a Boolean and either succeeds or
 * retries, mode 1 always retries, and other modes log a Throwable and then retry.
 */
package reporting

import core.Callbacks
import app.logging.Logger

class RetryLambda(private val owner: Callbacks, private val mode: Int): Function1<Any?, Unit> {
  override fun invoke(reportSendingResult: Any?) {
    when (mode) {
      0 -> {
        // The early return keeps onRetry from also running after a success.
        if (reportSendingResult as Boolean) {
          owner.onSuccess()
          return
        }
        Logger.warn("Report", "Scheduling a retry for sending reports due to failure.")
        owner.onRetry()
      }

      1 -> owner.onRetry()
      else -> {
        Logger.error("Waterfall", "Error trying to fetch default waterfalls", reportSendingResult as Throwable)
        owner.onRetry()
      }
    }
  }
}

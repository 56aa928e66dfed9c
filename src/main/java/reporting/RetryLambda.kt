package reporting

import app.ads.MultiStepAction
import app.bridge.CompositeAdapter
import app.logging.Logger

/**
 * Mode 0 needs a Boolean: true runs owner, false retries. Mode 1 always retries. Other modes log a
 * Throwable first, then retry.
 */
class RetryLambda(private val owner: CompositeAdapter<*>, private val mode: Int): Function1<Any?, Unit> {
  override fun invoke(reportSendingResult: Any?) {
    when (mode) {
      0 -> {
        if (reportSendingResult as Boolean) {
          owner.run()
          return
        }
        Logger.instance.w("Report", "Scheduling a retry for sending reports due to failure.")
        (owner.target as MultiStepAction)()
      }

      1 -> (owner.target as MultiStepAction)()
      else -> {
        Logger.instance.e("Waterfall", "Error trying to fetch default waterfalls", reportSendingResult as Throwable)
        (owner.target as MultiStepAction)()
      }
    }
  }
}

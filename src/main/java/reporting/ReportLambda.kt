/*
 * Callback that, by mode, either schedules the report-sending task or turns an ad request outcome
 * into a report for storage. Modes 0 and 1 ignore the argument and schedule the same task; mode 2
 * expects a FillOutcome, and any other mode expects a RequestFailure.
 */
package reporting

import app.bridge.scheduleTask
import app.tasks.ReportTasks
import app.privacy.PrivacyDefaults
import app.waterfall.FillOutcome
import app.mediation.state.RequestFailure as RefillOutcome
import ir.tapsell.mediation.report.Report
import ir.tapsell.mediation.report.ReportStorage

class ReportLambda(private val reporter: ReportStorage, private val mode: Int):Function1<Any?, Unit>{
  override fun invoke(report: Any?) {
    when (mode) {
      0 -> reporter.scheduler.scheduleTask(ReportTasks.sendReports)
      1 -> reporter.scheduler.scheduleTask(ReportTasks.sendReports)
      2 -> {
        // The cast throws on any other type, so callers must pair mode 2 with fill outcomes.
        val adFill = report as FillOutcome
        val adFillInfo = adFill.request
        // The app id falls back to a fixed default when it is absent from config, the filled flag
        // maps to FILLED or FAILURE, and the time is taken when the report is added.
        reporter.add(
          Report.Fill(
            adFillInfo.requestId,
            adFillInfo.zoneId,
            reporter.config.getString("id", "APP_ID_PLACEHOLDER"),
            adFillInfo.adType,
            adFill.adNetwork,
            adFill.instanceId,
            adFill.latency,
            adFillInfo.waterfallId,
            adFill.attempts,
            if (adFill.filled) FillResult.FILLED else FillResult.FAILURE,
            reporter.timeProvider.currentTimeInfo(),
          )
        )
      }
      else -> {
        val adImpressionInfo = report as RefillOutcome

        // Unlike fill reports, this one passes a zero duration and an empty list after the
        // instance id.
        reporter.add(
          Report.Refill(
            adImpressionInfo.requestId,
            adImpressionInfo.zoneId,
            reporter.config.getString("id", "APP_ID_PLACEHOLDER"),
            adImpressionInfo.adType,
            adImpressionInfo.adNetwork,
            adImpressionInfo.instanceId,
            PrivacyDefaults.millis(0L),
            emptyList(),
            if (adImpressionInfo.filled) FillResult.FILLED else FillResult.FAILURE,
            reporter.timeProvider.currentTimeInfo()
          )
        )
      }
    }
  }
}

package reporting

import ir.tapsell.mediation.report.ReportStorage

/**
 * Starts the sending of [reporter]'s reports: modes 0 and 1 when the batch queue's interval or
 * count is reached (as ReportLambda 0 and 1), 2 and 3 when an activity resumes or pauses, if any
 * report is waiting.
 */
class ReportObserver(private val reporter: ReportStorage, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (mode <= 1 || !reporter.storedReports.isEmpty()) ReportLambda(reporter, 0).invoke(value)
    }
}

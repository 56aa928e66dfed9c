package reporttasks

import components.MediatorComponents
import reporting.ReportLambda

/** At start-up, schedules the sending of the reports stored by an earlier run. */
object StoredReportsTask {
    val instance: suspend kotlinx.coroutines.CoroutineScope.() -> Unit = {
        ReportLambda(MediatorComponents.reportManager(), 0).invoke(null)
    }
}

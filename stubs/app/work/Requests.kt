// Stand-in for WorkManager's WorkRequest, OneTimeWorkRequest, PeriodicWorkRequest and ExistingPeriodicWorkPolicy,
// under the names the SDK's code gives them (WorkManager is not on Maven Central).
package app.work

import androidx.work.Data
import java.util.UUID
import t1.A_2
import t1.y

/** A work to run: its worker, input, network need, first delay and, for periodic work, its interval. */
open class WorkRequest(
    val workerClass: Class<out y>,
    val inputData: Data,
    val networkType: A_2,
    val initialDelayMs: Long,
    val intervalMs: Long,
) {
    val id: UUID = UUID.randomUUID()
}

class OneTimeJobRequest(workerClass: Class<out y>, inputData: Data, networkType: A_2, initialDelayMs: Long) :
    WorkRequest(workerClass, inputData, networkType, initialDelayMs, 0L)

class PeriodicJobRequest(workerClass: Class<out y>, inputData: Data, networkType: A_2, initialDelayMs: Long, intervalMs: Long) :
    WorkRequest(workerClass, inputData, networkType, initialDelayMs, intervalMs)

/** What enqueuing a unique periodic work does when work of that name is pending. */
enum class PeriodicJobPolicy { KEEP, REPLACE }

// Stand-in for WorkManager's WorkRequest, OneTimeWorkRequest, PeriodicWorkRequest and ExistingPeriodicWorkPolicy,
// under the names the SDK's code gives them (WorkManager is not on Maven Central).
package app.work

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import java.util.UUID

/** A work to run: its worker, input, network need, first delay and, for periodic work, its interval. */
open class WorkRequest(
    val workerClass: Class<out ListenableWorker>,
    val inputData: Data,
    val networkType: NetworkType,
    val initialDelayMs: Long,
    val intervalMs: Long,
) {
    val id: UUID = UUID.randomUUID()
}

class OneTimeJobRequest(workerClass: Class<out ListenableWorker>, inputData: Data, networkType: NetworkType, initialDelayMs: Long) :
    WorkRequest(workerClass, inputData, networkType, initialDelayMs, 0L)

class PeriodicJobRequest(workerClass: Class<out ListenableWorker>, inputData: Data, networkType: NetworkType, initialDelayMs: Long, intervalMs: Long) :
    WorkRequest(workerClass, inputData, networkType, initialDelayMs, intervalMs)

/** What enqueuing a unique periodic work does when work of that name is pending. */
enum class PeriodicJobPolicy { KEEP, REPLACE }

// Stand-in for WorkManager's public types ListenableWorker, NetworkType, ExistingWorkPolicy and a WorkRequest builder
// (WorkManager is not on Maven Central).
package t1

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import app.work.OneTimeJobRequest
import app.work.PeriodicJobRequest
import app.work.WorkRequest
import java.util.UUID

/** The network a work needs before it runs. */
enum class A_2 { NOT_REQUIRED, CONNECTED }

/** What enqueuing a unique work does when work of that name is pending. */
enum class o_2 { REPLACE, KEEP, APPEND }

/** A worker: [b] starts it on the work manager's thread and completes with a work.WorkResult. */
abstract class y(@JvmField val a: Context, @JvmField val b: WorkerParameters) {
    val applicationContext: Context get() = a.applicationContext
    val id: UUID get() = b.a
    val inputData: Data get() = b.b
    val runAttemptCount: Int get() = b.c

    abstract fun b(): s.l_2
}

/** Builds a request for [workerClass]: one-time, or periodic every [intervalMs] when that is above 0. */
class B_2(private val workerClass: Class<out y>, private val intervalMs: Long = 0L) {
    private var inputData = Data(emptyMap())
    private var networkType = A_2.NOT_REQUIRED
    private var initialDelayMs = 0L

    fun setInputData(data: Data) = apply { inputData = data }

    fun setRequiredNetworkType(type: A_2) = apply { networkType = type }

    fun setInitialDelay(delayMs: Long) = apply { initialDelayMs = delayMs }

    fun a(): WorkRequest = build()

    fun build(): WorkRequest =
        if (intervalMs > 0L) PeriodicJobRequest(workerClass, inputData, networkType, initialDelayMs, intervalMs)
        else OneTimeJobRequest(workerClass, inputData, networkType, initialDelayMs)
}

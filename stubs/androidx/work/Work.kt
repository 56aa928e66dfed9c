// Stand-in for WorkManager's public types ListenableWorker, NetworkType, ExistingWorkPolicy and a WorkRequest builder
// (WorkManager is not on Maven Central).
package androidx.work

import android.content.Context
import app.work.OneTimeJobRequest
import app.work.PeriodicJobRequest
import app.work.WorkRequest
import com.google.common.util.concurrent.ListenableFuture
import java.util.UUID

/** The network a work needs before it runs. */
enum class NetworkType { NOT_REQUIRED, CONNECTED }

/** What enqueuing a unique work does when work of that name is pending. */
enum class ExistingWorkPolicy { REPLACE, KEEP, APPEND }

/** A worker: [b] starts it on the work manager's thread and completes with a work.WorkResult. */
abstract class ListenableWorker(@JvmField val a: Context, @JvmField val b: WorkerParameters) {
    val applicationContext: Context get() = a.applicationContext
    val id: UUID get() = b.a
    val inputData: Data get() = b.b
    val runAttemptCount: Int get() = b.c

    abstract fun b(): ListenableFuture<Any?>
}

/** Builds a request for [workerClass]: one-time, or periodic every [intervalMs] when that is above 0. */
class WorkRequestBuilder(private val workerClass: Class<out ListenableWorker>, private val intervalMs: Long = 0L) {
    private var inputData = Data(emptyMap())
    private var networkType = NetworkType.NOT_REQUIRED
    private var initialDelayMs = 0L

    fun setInputData(data: Data) = apply { inputData = data }

    fun setRequiredNetworkType(type: NetworkType) = apply { networkType = type }

    fun setInitialDelay(delayMs: Long) = apply { initialDelayMs = delayMs }

    fun a(): WorkRequest = build()

    fun build(): WorkRequest =
        if (intervalMs > 0L) PeriodicJobRequest(workerClass, inputData, networkType, initialDelayMs, intervalMs)
        else OneTimeJobRequest(workerClass, inputData, networkType, initialDelayMs)
}

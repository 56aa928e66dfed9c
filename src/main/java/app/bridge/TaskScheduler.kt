package app.bridge

import androidx.work.Data
import androidx.work.NetworkType
import app.ads.AdActionTask
import app.ads.SdkCallAction
import app.ads.WorkDescriptor
import app.tasks.PeriodicTask
import app.timing.Duration
import android.content.Context
import com.google.android.gms.internal.measurement.SdkExecutors
import kotlin.jvm.internal.Ref
import androidx.work.WorkRequestBuilder
import androidx.work.ListenableWorker

/**
 * The mediation SDK's task scheduler. Each task becomes unique WorkManager work named after it (AdActionTask 0 for a
 * one-time task, 1 for a periodic one) and is cancelled by that name (SdkCallAction), on the SDK's thread. Requests
 * made before WorkManager is known to be initialized wait, in order, until [flush] (ActionLambda 5).
 */
class TaskScheduler(val context: Context) {
    private val waiting = ArrayList<() -> Unit>()
    private var ready = false

    /** Runs [task] once, after [delay] when one is given. */
    @Suppress("UNCHECKED_CAST")
    fun schedule(task: WorkDescriptor, delay: Duration? = null) = submit {
        val builder = WorkRequestBuilder(task.workerClass.java as Class<out ListenableWorker>)
            .setInputData(inputData(task.workName, task.maxAttemptsCount))
            .setRequiredNetworkType(task.requiredNetworkType)
        if (delay != null) builder.setInitialDelay(delay.toMillis())
        val policy = Ref.ObjectRef<Any?>().apply { element = task.existingWorkPolicy }
        AdActionTask(this, task.workName, policy, builder, 0).invoke()
    }

    /** Runs [task] every interval, keeping work of that name already scheduled. */
    fun schedule(task: PeriodicTask) = submit {
        val builder = WorkRequestBuilder(task.workerClass, task.interval.toMillis())
            .setInputData(inputData(task.workName, -1))
            .setRequiredNetworkType(NetworkType.CONNECTED)
        AdActionTask(this, task.workName, task, builder, 1).invoke()
    }

    fun cancelTask(name: String) = submit { SdkCallAction(this, name, 0).invoke() }

    /** WorkManager is ready: runs the waiting requests, and later ones right away. */
    fun flush() = SdkExecutors.d {
        ready = true
        waiting.forEach { it() }
        waiting.clear()
    }

    private fun submit(request: () -> Unit) = SdkExecutors.d { if (ready) request() else waiting.add(request) }

    private fun inputData(name: String, maxAttempts: Int) = Data(mapOf("%task_name" to name, "%max_attempts" to maxAttempts))
}

fun TaskScheduler.scheduleTask(task: WorkDescriptor) = schedule(task)

fun TaskScheduler.scheduleTask(task: PeriodicTask) = schedule(task)

// Stand-in for WorkManager's Processor and WorkerWrapper (WorkManager is not served here): the processor starts each
// work's worker in a runner (CallbackRunnable kind 20 calls startWork) and, when the runner's future completes, lets
// CallbackRunnable kind 19 remove the runner and tell the execution listeners.
package app.work

import android.content.Context
import android.util.Log
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.WorkSpec
import androidx.work.impl.model.WorkGenerationalId
import app.bridge2.CallbackRunnable
import app.futures.FutureHolder
import app.worklog.WorkExtras
import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.Executor

typealias WorkController = WorkManagerImpl

/** WorkManager's StartStopToken: the work a start is for. */
class StartToken(@JvmField val workSpec: WorkSpec)

fun interface ExecutionListener {
    fun onExecuted(id: WorkGenerationalId, needsReschedule: Boolean)
}

class WorkProcessor(
    private val context: Context,
    private val executor: Executor,
    private val onResult: (WorkSpec, Any?) -> Unit,
) {
    @JvmField val lock = Any()
    @JvmField val listeners = ArrayList<ExecutionListener>()
    private val runners = HashMap<String, WorkerRunner>()

    fun findWorker(workSpecId: String): WorkerRunner? = runners[workSpecId]

    fun removeWorker(workSpecId: String): WorkerRunner? = runners.remove(workSpecId)

    /** Starts the worker of [token]'s work unless one runs already; false then. */
    fun startWork(token: StartToken, extras: WorkExtras): Boolean {
        val id = token.workSpec.request.id.toString()
        val runner = synchronized(lock) {
            if (id in runners) return false
            WorkerRunner(context, token.workSpec, executor, onResult).also { runners[id] = it }
        }
        runner.future.addListener(CallbackRunnable(this, 19, FutureHolder(runner.future), runner), executor)
        executor.execute(runner)
        return true
    }

    companion object {
        const val TAG = "WM-Processor"
    }
}

/** Runs one work's worker; [future] completes with whether the work must be rescheduled. */
class WorkerRunner(
    private val context: Context,
    @JvmField val workSpec: WorkSpec,
    private val executor: Executor,
    private val onResult: (WorkSpec, Any?) -> Unit,
) : Runnable {
    @JvmField val future: SettableFuture<Boolean> = SettableFuture.create()

    override fun run() {
        val request = workSpec.request
        if (workSpec.state != WorkSpec.State.RUNNING) {
            // Cancelled since it was started.
            Log.d("WM-WorkerWrapper", "Status for ${request.id} is ${workSpec.state}; not doing any work")
            future.set(false)
            return
        }
        val result = try {
            val params = WorkerParameters(request.id, request.inputData, workSpec.runAttemptCount)
            request.workerClass.getConstructor(Context::class.java, WorkerParameters::class.java)
                .newInstance(context, params).b()
        } catch (e: Exception) {
            Log.e("WM-WorkerWrapper", "Could not start worker ${request.workerClass.name}", e)
            null
        }
        if (result == null) {
            onResult(workSpec, null)
            future.set(false)
        } else {
            result.addListener({
                onResult(workSpec, runCatching { result.get() }.getOrNull())
                future.set(false)
            }, executor)
        }
    }
}

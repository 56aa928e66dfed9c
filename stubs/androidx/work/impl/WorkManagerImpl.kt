// Stand-in for WorkManager's WorkManagerImpl (WorkManager is not on Maven Central), with its in-process scheduling
// (Schedulers, GreedyScheduler). Work runs on one background thread: one-time work until it succeeds, fails or
// is cancelled, retried work after a backoff, periodic work again every interval. Cancelling goes through the tree's
// own DispatchLambda opcodes 1 and 2 (2 through CallbackRunnable kind 2); workers start through CallbackRunnable
// kind 20 and finish through kind 19 (app/work/WorkProcessor.kt).
package androidx.work.impl

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.impl.WorkSpec.State
import androidx.work.impl.background.greedy.GreedyScheduler
import app.ads.DispatchLambda
import app.bridge2.CallbackRunnable
import app.common.WorkStarter
import app.work.StartToken
import app.work.WorkProcessor
import app.worklog.WorkExtras
import app.work.OneTimeJobRequest
import app.work.PeriodicJobPolicy
import app.work.PeriodicJobRequest
import app.work.WorkRequest
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import androidx.work.NetworkType
import androidx.work.ExistingWorkPolicy
import work.RetryResult
import work.SuccessResult
import androidx.work.impl.constraints.trackers.NetworkStateTracker
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.controllers.BaseConstraintController

class WorkManagerImpl private constructor(context: Context) {
    /** The application context (WorkManager's configuration slot). */
    @JvmField val o: Context = context.applicationContext
    @JvmField val p: WorkDatabase = WorkDatabase_Impl()
    private val executor: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor { Thread(it, "WorkManager").apply { isDaemon = true } }
    @JvmField val r: List<GreedyScheduler> = listOf(GreedyScheduler(this))
    private val networkTracker = NetworkStateTracker(o)
    /** Runs the workers (through CallbackRunnable kinds 20 and 19). */
    @JvmField val processor = WorkProcessor(o, executor, ::finish)
    private val starter = WorkStarter(processor)

    /** Enqueues [request]. */
    fun f(request: WorkRequest) = enqueue(null, request)

    fun enqueueUnique(name: String, policy: ExistingWorkPolicy, request: OneTimeJobRequest) = executor.execute {
        val pending = p.unfinishedWork(name)
        if (policy == ExistingWorkPolicy.KEEP && pending.isNotEmpty()) return@execute
        if (policy == ExistingWorkPolicy.REPLACE && pending.isNotEmpty()) DispatchLambda(name, 2, this).invoke()
        enqueue(name, request)
    }

    /** The enqueue of a unique periodic work, done by [Continuation.submit]. */
    fun enqueueUniquePeriodic(name: String, policy: PeriodicJobPolicy, request: PeriodicJobRequest) = Continuation {
        executor.execute {
            val pending = p.unfinishedWork(name)
            if (policy == PeriodicJobPolicy.KEEP && pending.isNotEmpty()) return@execute
            if (pending.isNotEmpty()) DispatchLambda(name, 2, this).invoke()
            enqueue(name, request)
        }
    }

    fun cancelByName(name: String) = executor.execute { DispatchLambda(name, 2, this).invoke() }

    fun cancelById(id: UUID) = executor.execute { DispatchLambda(this, 1, id).invoke() }

    private fun enqueue(name: String?, request: WorkRequest) {
        p.o { p.workSpecs[request.id] = WorkSpec(request, name) }
        Schedulers.b(o, p, r)
    }

    /** Marks [spec] cancelled and drops its pending run (a run in progress finishes, unheeded). */
    fun cancel(spec: WorkSpec) {
        spec.state = State.CANCELLED
        spec.pendingRun?.cancel(false)
    }

    internal fun runLater(spec: WorkSpec, delayMs: Long) {
        spec.pendingRun = executor.schedule({ run(spec) }, delayMs, TimeUnit.MILLISECONDS)
    }

    private fun run(spec: WorkSpec) {
        if (spec.state != State.ENQUEUED) return
        if (spec.request.networkType == NetworkType.CONNECTED && !networkTracker.connected) {
            // Waits for a network, then runs.
            networkTracker.add(object : ConstraintListener {
                override fun a(connected: Boolean) {
                    if (!connected) return
                    DispatchLambda(BaseConstraintController(networkTracker), 27, this).invoke()
                    executor.execute { run(spec) }
                }
            })
            return
        }
        spec.state = State.RUNNING
        CallbackRunnable(starter, 20, StartToken(spec), WorkExtras()).run()
    }

    internal fun finish(spec: WorkSpec, result: Any?) {
        if (spec.state == State.CANCELLED) return
        spec.state = State.ENQUEUED
        when {
            result is RetryResult -> {
                spec.runAttemptCount++
                runLater(spec, backoffDelayMs shl (spec.runAttemptCount - 1).coerceAtMost(10))
            }
            spec.request.intervalMs > 0L -> {
                spec.runAttemptCount = 0
                runLater(spec, spec.request.intervalMs)
            }
            else -> spec.state = if (result is SuccessResult) State.SUCCEEDED else State.FAILED
        }
    }

    /** An enqueue that happens when submitted. */
    class Continuation(private val enqueue: () -> Unit) {
        fun submit() = enqueue()
    }

    companion object {
        /** WorkManager's default backoff before the first retry; it doubles with each retry. */
        @JvmField @Volatile var backoffDelayMs = 30_000L

        @Volatile private var instance: WorkManagerImpl? = null

        /** The work manager of this process. */
        @JvmStatic
        fun A(context: Context): WorkManagerImpl =
            instance ?: synchronized(this) { instance ?: WorkManagerImpl(context).also { instance = it } }
    }
}

// Stand-in for Play services' Task, Continuation, Tasks.forResult and the success/failure listeners (Play services is
// not on Maven Central).
package app.async

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor

/**
 * A once-completing result: complete stores a value or error and runs the queued actions; then,
 * onSuccess and onFailure wait through whenDone, and a step returning a PendingResult forwards its
 * outcome.
 */
fun interface TaskStep {
    fun proceed(task: PendingResult): Any?
}

fun interface SuccessListener {
    fun onSuccess(result: Any?)
}

fun interface FailureListener {
    fun onFailure(error: Exception)
}

/** A result that completes once, with a value or an error. */
class PendingResult : Task<Any?> {
    private var done = false
    private var result: Any? = null
    private var error: Exception? = null
    private val waiting = ArrayList<() -> Unit>()

    fun isSuccessful() = synchronized(this) { done && error == null }

    /**
     * Returns null before completion or after failure, unlike Play services' Task, which throws.
     */
    fun getResult(): Any? = result

    fun getException(): Exception? = error

    override fun g() = isSuccessful()

    override fun e() = result

    @Suppress("UNCHECKED_CAST")
    override fun k(executor: Executor, continuation: Continuation<Any?, Any?>): Task<Any?> =
        then(executor) { continuation.f(it) }

    fun complete(value: Any?, failure: Exception?) {
        val actions = synchronized(this) {
            check(!done) { "Task is already complete" }
            done = true
            result = value
            error = failure
            waiting.toList().also { waiting.clear() }
        }
        actions.forEach { it() }
    }

    private fun whenDone(executor: Executor, action: () -> Unit) {
        synchronized(this) {
            if (!done) {
                waiting.add { executor.execute(action) }
                return
            }
        }
        executor.execute(action)
    }

    /** The result of [step] run on this once it completes; a step may answer a PendingResult to wait for. */
    fun then(executor: Executor, step: TaskStep): PendingResult {
        val next = PendingResult()
        whenDone(executor) {
            try {
                val answer = step.proceed(this)
                if (answer is PendingResult) {
                    answer.whenDone(Executor { it.run() }) { next.complete(answer.result, answer.error) }
                } else {
                    next.complete(answer, null)
                }
            } catch (e: Exception) {
                next.complete(null, e)
            }
        }
        return next
    }

    fun onSuccess(executor: Executor, listener: SuccessListener) = apply {
        whenDone(executor) { if (error == null) listener.onSuccess(result) }
    }

    fun onFailure(executor: Executor, listener: FailureListener) = apply {
        whenDone(executor) { error?.let { listener.onFailure(it) } }
    }
}

object PendingResults {
    fun completed(value: Any?) = PendingResult().apply { complete(value, null) }

    fun failed(error: Exception) = PendingResult().apply { complete(null, error) }
}

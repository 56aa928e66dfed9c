// Stand-in for Play services' Task and Continuation (Play services is not on Maven Central): app.async.PendingResult is
// the task.
package l3

import java.util.concurrent.Executor

interface i_2<T> {
    /** Whether the task completed with a value. */
    fun g(): Boolean

    /** The task's value. */
    fun e(): T?

    /** The result of [continuation] run on [executor] once this completes. */
    fun k(executor: Executor, continuation: a_2<T, Any?>): i_2<Any?>
}

fun interface a_2<T, R> {
    fun f(task: i_2<T>): Any?
}

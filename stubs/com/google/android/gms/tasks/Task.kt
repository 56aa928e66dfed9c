// Stand-in for Play services' Task and Continuation (Play services is not on Maven Central): app.async.PendingResult is
// the task.
package com.google.android.gms.tasks

import java.util.concurrent.Executor

interface Task<T> {
    /** Whether the task completed with a value. */
    fun g(): Boolean

    /** The task's value. */
    fun e(): T?

    /** The result of [continuation] run on [executor] once this completes. */
    fun k(executor: Executor, continuation: Continuation<T, Any?>): Task<Any?>
}

fun interface Continuation<T, R> {
    fun f(task: Task<T>): Any?
}

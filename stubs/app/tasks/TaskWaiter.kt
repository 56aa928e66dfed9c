// Play services' TaskCompletionSource and Tasks.await under the names CallbackRunnable uses (stand-ins in
// stubs/tasks and stubs/app/async).
package app.tasks

import app.async.PendingResult
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

typealias CompletionSource = tasks.TaskSource

object TaskWaiter {
    /** Blocks until [task] completes: its result, or its failure in an ExecutionException. */
    @JvmStatic
    fun await(task: PendingResult): Any? {
        val done = CountDownLatch(1)
        val direct = Executor { it.run() }
        task.onSuccess(direct) { done.countDown() }.onFailure(direct) { done.countDown() }
        done.await()
        task.getException()?.let { throw ExecutionException(it) }
        return task.getResult()
    }
}

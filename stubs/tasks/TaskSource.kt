// Stand-in for Play services' TaskCompletionSource (Play services is not on Maven Central): completes its task,
// once, with a result or an exception.
package tasks

import app.async.PendingResult

class TaskSource {
    val task = PendingResult()

    fun setResult(result: Any?) = task.complete(result, null)

    fun setException(error: Exception) = task.complete(null, error)
}

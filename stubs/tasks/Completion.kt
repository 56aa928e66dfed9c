// Stand-in for Play services' task completion listeners (Play services is not on Maven Central): a listener that is
// unregistered once its task has completed, and the key it is kept under.
package tasks

class CompletedTask

class TaskKey

interface CompletionListener {
    fun unregister(task: CompletedTask) = Unit

    /** Told when a task completes. */
    fun onComplete(task: TaskHandle) = Unit
}

/** Play services' Task as its listeners get it. */
interface TaskHandle

/** A Task's state. */
class TaskState : TaskHandle {
    @JvmField val lock = Any()
    @JvmField var isComplete = false
    @JvmField var isCanceled = false
    @JvmField var failure: Exception? = null
    @JvmField var result: Any? = null
}

/** Play services' RuntimeExecutionException. */
class ExecutionFailure(cause: Throwable) : RuntimeException(cause)

fun interface TaskContinuation {
    fun then(task: TaskHandle): Any?
}

fun interface FailureListener {
    fun onFailure(e: Exception)
}

fun interface SuccessListener {
    fun onSuccess(o: Any?)
}

/** A queued task's action. */
class QueuedTask(@JvmField val action: Runnable)

// Stand-in for Play services' task completion listeners (Play services is not on Maven Central): a listener that is
// unregistered once its task has completed, and the key it is kept under.
package tasks

class CompletedTask

class TaskKey

interface CompletionListener {
    fun unregister(task: CompletedTask)
}

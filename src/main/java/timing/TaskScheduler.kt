package timing

import stages.Stage

/** Holds the tasks handed to it until the SDK's initialization has completed. */
class TaskScheduler(private val stage: Stage) {
    fun submit(task: () -> Any?) = stage.whenComplete(task)
}

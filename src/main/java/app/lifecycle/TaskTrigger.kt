package app.lifecycle

/** A component whose work is posted as a task and run by [trigger]. */
interface TaskTrigger {
    fun trigger()
}

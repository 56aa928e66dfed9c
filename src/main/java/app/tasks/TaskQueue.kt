package app.tasks

/** Tasks held until [start]; once started, each added task runs at once. */
class TaskQueue {
    private val tasks = ArrayList<() -> Any?>()
    private var started = false

    fun add(task: () -> Any?) {
        if (started) task() else tasks.add(task)
    }

    fun start() {
        started = true
        val held = tasks.toList()
        tasks.clear()
        held.forEach { it() }
    }
}

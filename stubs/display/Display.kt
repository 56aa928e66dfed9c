// Stand-ins for a deferred runner and a screen task (small holders of a pending Runnable).
package display

class DeferredRunner {
    @JvmField var pendingTask: Runnable? = null
}

class ScreenTask(private val action: Runnable) {
    companion object {
        @JvmStatic
        fun execute(task: ScreenTask) = task.action.run()
    }
}

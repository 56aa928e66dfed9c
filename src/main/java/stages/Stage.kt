package stages

/** One step of the SDK's initialization; tasks handed to it run once it completes, at once if it already has. */
class Stage {
    private val waiting = mutableListOf<() -> Any?>()

    @Volatile
    var completed = false
        private set

    fun complete() {
        val tasks = synchronized(this) {
            completed = true
            waiting.toList().also { waiting.clear() }
        }
        tasks.forEach { it() }
    }

    fun whenComplete(task: () -> Any?) {
        val runNow = synchronized(this) {
            if (!completed) waiting.add(task)
            completed
        }
        if (runNow) task()
    }
}

/** The stages the core component completes: pre-initialization, then post-initialization. */
class InitStages {
    val preInit = Stage()
    val postInit = Stage()
}

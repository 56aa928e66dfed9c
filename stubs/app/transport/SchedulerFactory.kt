// Stand-in for Google datatransport's default-scheduler factory (not on Maven Central), over its executor, backend
// registry, work scheduler, event store and guard. The datatransport graph is not part of this build.
package app.transport

import app.di.Factory

class SchedulerFactory(
    private val executor: Any?,
    private val backends: Any?,
    private val workScheduler: Any?,
    private val store: Any?,
    private val guard: Any?
) : Factory {
    override fun get(): Any = throw IllegalStateException("The datatransport runtime (default scheduler) is not part of this build")
}

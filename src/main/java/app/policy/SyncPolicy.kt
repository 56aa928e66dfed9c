package app.policy

import app.ads.WorkDescriptor
import app.bridge.ConfigStore
import app.bridge.TaskScheduler
import corecomponent.CoreComponent
import threads.Threads

/**
 * The SDK's config sync policy on the core component (the Mediator's start runs ActionLambda kinds 3
 * and 8 with it): its settings, scheduler and stored config, its threads, and the syncs [pending]
 * until the Mediator has started.
 */
class SyncPolicy(core: CoreComponent) : PolicyCheck {
    override val settings: ConfigStore = core.configStore()
    override val scheduler: TaskScheduler = core.taskScheduler()
    override val store: Map<*, *> get() = settings.values
    val threads: Threads = core.threads()
    val pending = ArrayList<WorkDescriptor>()

    /** Schedules each of [tasks] and forgets them. */
    fun sendAll(tasks: MutableList<WorkDescriptor>) {
        tasks.forEach { scheduler.schedule(it) }
        tasks.clear()
    }
}

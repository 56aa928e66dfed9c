package common

import components.MediatorComponents
import timing.TaskScheduler

/**
 * A shared handle to one of the SDK's pieces: a [target] held for others, or, built with kind 7, the
 * runner of the tasks that wait for the SDK's initialization to complete.
 */
class SharedHandle private constructor(val kind: Int, val target: Any?) {
    constructor(kind: Int) : this(kind, null)

    constructor(target: Any) : this(-1, target)

    val scheduler: TaskScheduler by lazy { TaskScheduler(MediatorComponents.coreComponent.initStages().postInit) }
}

/** Hands initialization listeners to the SDK's [runner] on its [threads]. */
class InitListenerRegistry(val threads: Any, val runner: SharedHandle)

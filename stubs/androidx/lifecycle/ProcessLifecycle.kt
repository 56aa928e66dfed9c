// Stand-in for androidx.lifecycle's ProcessLifecycleOwner, Lifecycle.Event and LifecycleRegistry (androidx is not
// served here): counts of resumed and started activities, the pause/stop flags and its registry.
package androidx.lifecycle

abstract class Lifecycle {
    enum class Event { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY }
}

/** Records each event it is handed. */
class LifecycleRegistry {
    @JvmField val events = ArrayList<Lifecycle.Event>()

    fun e(event: Lifecycle.Event) {
        events.add(event)
    }
}

class ProcessLifecycleOwner {
    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = true
    @JvmField var d = true
    @JvmField val f = LifecycleRegistry()
}

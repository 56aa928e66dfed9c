// Stand-in for androidx.lifecycle's ProcessLifecycleOwner, Lifecycle.Event and LifecycleRegistry (androidx is not
// served here): counts of resumed and started activities, the pause/stop flags and its registry.
package androidx.lifecycle

enum class m_2 { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY }

/** Records each event it is handed. */
class LifecycleRegistry {
    @JvmField val events = ArrayList<m_2>()

    fun e(event: m_2) {
        events.add(event)
    }
}

class H_2 {
    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = true
    @JvmField var d = true
    @JvmField val f = LifecycleRegistry()
}

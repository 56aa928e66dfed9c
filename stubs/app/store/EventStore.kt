// Stand-in for Google datatransport's EventStore and its SynchronizationGuard (not served here): keeps the persisted
// events in memory, by transport context.
package app.store

fun interface CriticalSection {
    fun execute(): Any?
}

class EventStore {
    val events = ArrayList<Pair<Any?, Any?>>()

    fun runCriticalSection(section: CriticalSection): Any? = synchronized(this) { section.execute() }

    fun persist(context: Any?, payload: Any?) = synchronized(this) { events.add(context to payload) }
}

// Stand-in for an outside SDK's event batch and event store (MultiStepAction kind 1 adds a batch to the store before
// its service schedules the upload; the SDK is not on Maven Central).
package messaging

/** Events gathered for one upload. */
class EventBatch(@JvmField val events: List<Any?>)

/** The events waiting for upload. */
class EventStore {
    val events = ArrayList<Any?>()

    companion object {
        @JvmStatic
        fun addEvents(store: EventStore, events: List<Any?>) = synchronized(store) { store.events.addAll(events) }
    }
}

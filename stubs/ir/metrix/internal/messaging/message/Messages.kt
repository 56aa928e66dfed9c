// Stand-in for the Metrix analytics SDK's message base and message store (Metrix is not on Maven Central).
package ir.metrix.internal.messaging.message

import app.messaging.SendPriority
import app.state.EmptyHolder
import app.timing.RandomStrings
import storage.MessageSentEvent

/** A message for the Metrix server: [a] is its type, [b] its id. */
open class Message(@JvmField val a: String, @JvmField val b: String = RandomStrings.randomUuid())

/**
 * The messages waiting to be sent. MessageDispatcher marks each sent id: adds it to [i], drops it from [j], tells [e]
 * and lowers its type's count in [f].
 */
class MessageStore {
    @JvmField
    val i = LinkedHashSet<String>()

    @JvmField
    val j = LinkedHashSet<String>()

    @JvmField
    val e = EmptyHolder<MessageSentEvent>()

    @JvmField
    val f = LinkedHashMap<String, Int>()

    private val stored = LinkedHashMap<String, Pair<Message, SendPriority>>()

    /** Told the priority of each message queued (the message dispatcher's trigger). */
    @JvmField
    var onQueued: ((SendPriority) -> Unit)? = null

    /** Stores [message] to be sent with [priority] (the stand-in keeps every message until sent; [persistAlone] is not used). */
    @Synchronized
    fun send(message: Message, priority: SendPriority, persistAlone: Boolean) {
        stored[message.b] = message to priority
        j.add(message.b)
        f[message.a] = (f[message.a] ?: 0) + 1
        onQueued?.invoke(priority)
    }

    /** The messages not sent yet, in the order they were queued. */
    @Synchronized
    fun pending(): List<Message> = stored.filterKeys { it in j }.values.map { it.first }

    /** The most urgent priority among the messages not sent yet, or null when there is none. */
    @Synchronized
    fun b(): SendPriority? = stored.filterKeys { it in j }.values.minOfOrNull { it.second }
}

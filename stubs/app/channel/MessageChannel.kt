// Stand-in for the Flutter embedding's BasicMessageChannel as Pigeon's generated host-to-Dart calls use it (the
// embedding is not served here): sends one message in the channel's codec and hands Dart's decoded answer on.
// Also the other channel pieces CallbackRunnable names: an intent handler and the persist step of datatransport.
package app.channel

import android.content.Intent
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** A Dart answer's receiver. */
fun interface ReplyReceiver {
    fun reply(reply: Any?)
}

class MessageChannel(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<Any>,
    taskQueue: Any?,
) {
    /** Sends [message]; [reply] gets Dart's answer, null when no handler listens. */
    fun send(message: Any?, reply: ReplyReceiver?) {
        messenger.send(name, codec.encodeMessage(message), reply?.let { r ->
            BinaryMessenger.BinaryReply { bytes -> r.reply(bytes?.let { codec.decodeMessage(it) }) }
        })
    }
}

/** Handles a started intent (firebase_messaging's service). */
fun interface IntentHandler {
    fun handle(intent: Intent)
}

/** datatransport's persist step: stores the encoded event of [context] in the event store. */
class PersistRunnable(private val scheduler: Any?, private val kind: Int, private val context: Any?, private val payload: Any?) :
    app.store.CriticalSection {
    override fun execute(): Any? {
        ((scheduler as app.scheduling.EventScheduler).synchronizer as app.store.EventStore).persist(context, payload)
        return null
    }
}

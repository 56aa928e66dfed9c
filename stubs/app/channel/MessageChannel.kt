// The Flutter embedding's BasicMessageChannel (stand-in in io.flutter.plugin.common) under the name Pigeon's generated
// host-to-Dart calls use, and the other channel pieces CallbackRunnable names: an intent handler and the persist step
// of datatransport.
package app.channel

import android.content.Intent

/** A Dart answer's receiver. */
typealias ReplyReceiver = io.flutter.plugin.common.BasicMessageChannel.Reply<Any>

typealias MessageChannel = io.flutter.plugin.common.BasicMessageChannel<Any>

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

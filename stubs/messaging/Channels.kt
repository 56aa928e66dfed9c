// Stand-in for pieces of the Flutter embedding's channels (io.flutter.plugin.common; not served here) under the names
// PlatformBridge uses: a message codec, an event channel's sink and stream handler, and a reply sender.
package messaging

import java.nio.ByteBuffer

fun interface Codec {
    fun encode(message: Any?): ByteBuffer?
}

/** Where an event channel's events go. */
fun interface EventEmitter {
    fun success(event: Any?)
}

/** An event channel's handler: [flushPending] when Dart starts listening, [onCancel] when it stops. */
interface StreamListener : io.flutter.plugin.common.EventChannel.StreamHandler {
    fun flushPending(sink: EventEmitter)

    fun onCancel()

    override fun onListen(arguments: Any?, events: io.flutter.plugin.common.EventChannel.EventSink) =
        flushPending(EventEmitter { events.success(it) })

    override fun onCancel(arguments: Any?) = onCancel()
}

fun interface ReplyHandler {
    fun sendMessage(message: Any?)
}

/** A Pigeon host API's message handler whose replies are not needed (a host-to-Dart call's reply). */
interface MessageHandler {
    fun handleWebViewEvent(message: Any?)
}

/** A Pigeon host API's message handler with a reply. */
interface MessageReply {
    fun dispatchWithReply(message: Any?, reply: shared.Reply)
}


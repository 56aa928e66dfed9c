// Stand-in for the Flutter embedding's channel types under their scrambled names (p4; the embedding is not served
// here): an incoming-message handler (d_2) and a message reply (c_2), over the stand-in channels in
// io.flutter.plugin.common.
package p4

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import java.nio.ByteBuffer

/** Handles the messages that arrive on a channel: [g] each with its reply. */
interface d_2<T> : BinaryMessenger.BinaryMessageHandler {
    fun g(buffer: ByteBuffer?, reply: BinaryMessenger.BinaryReply?)

    override fun onMessage(message: ByteBuffer?, reply: BinaryMessenger.BinaryReply) = g(message, reply)
}

/** Gets Dart's answer to a message ([k]). */
interface c_2 : BasicMessageChannel.Reply<Any> {
    fun k(reply: Any?)

    override fun reply(reply: Any?) = k(reply)
}

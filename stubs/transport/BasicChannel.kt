// Stand-in for the Flutter embedding's BasicMessageChannel (not served here) as PlatformBridge uses it: messages in
// [codec]'s format over [messenger], each reply handed to a success listener.
package transport

import app.async.SuccessListener
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import messaging.Codec

class BasicChannel(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val messageCodec: MessageCodec<Any>,
) {
    @JvmField
    val codec = Codec { messageCodec.encodeMessage(it) }

    fun send(message: Any?, reply: SuccessListener?) {
        messenger.send(name, codec.encode(message), reply?.let { BinaryMessenger.BinaryReply { answer -> it.onSuccess(messageCodec.decodeMessage(answer)) } })
    }
}

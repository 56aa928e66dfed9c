// Stand-in for the Flutter embedding's event channel (io.flutter.plugin.common), which no registry here serves: Dart
// calls "listen" and "cancel" on the channel with its method codec; each event goes back to Dart as a success
// envelope, an error as an error envelope, the end of the stream as an empty message.
package io.flutter.plugin.common

import android.util.Log

class EventChannel(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: StandardMethodCodec = StandardMethodCodec.INSTANCE
) {
    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink)

        fun onCancel(arguments: Any?)
    }

    interface EventSink {
        fun success(event: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun endOfStream()
    }

    fun setStreamHandler(handler: StreamHandler?) {
        var active: EventSink? = null
        messenger.setMessageHandler(name, handler?.let {
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                val call = codec.decodeMethodCall(message!!)
                try {
                    when (call.method) {
                        "listen" -> {
                            if (active != null) it.onCancel(null)
                            val sink = Sink()
                            active = sink
                            it.onListen(call.arguments, sink)
                            reply.reply(codec.encodeSuccessEnvelope(null))
                        }
                        "cancel" -> {
                            if (active == null) {
                                reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null))
                            } else {
                                active = null
                                it.onCancel(call.arguments)
                                reply.reply(codec.encodeSuccessEnvelope(null))
                            }
                        }
                        else -> reply.reply(null)
                    }
                } catch (e: RuntimeException) {
                    Log.e("EventChannel#$name", "Failed to ${call.method} event stream", e)
                    reply.reply(codec.encodeErrorEnvelope("error", e.message, null))
                }
            }
        })
    }

    /** Sends to Dart until the stream ends. */
    private inner class Sink : EventSink {
        @Volatile
        private var ended = false

        override fun success(event: Any?) {
            if (!ended) messenger.send(name, codec.encodeSuccessEnvelope(event), null)
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            if (!ended) messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails), null)
        }

        override fun endOfStream() {
            if (!ended) messenger.send(name, null, null)
            ended = true
        }
    }
}

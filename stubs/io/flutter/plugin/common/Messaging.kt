// Stand-in for the Flutter embedding (io.flutter.plugin.common), which no registry here serves: the
// binary messenger, message and method codecs, message and method channels, with only the members the app calls.
package io.flutter.plugin.common

import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

interface BinaryMessenger {
    fun interface BinaryReply {
        fun reply(reply: ByteBuffer?)

        fun a(reply: ByteBuffer?) = reply(reply)
    }

    fun interface BinaryMessageHandler {
        fun onMessage(message: ByteBuffer?, reply: BinaryReply)
    }

    fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?)

    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)
}

interface MessageCodec<T> {
    fun encodeMessage(message: T?): ByteBuffer?

    fun decodeMessage(message: ByteBuffer?): T?
}

/** Flutter's standard binary format: null, booleans, numbers, strings, byte arrays, lists and maps. */
open class StandardMessageCodec : MessageCodec<Any> {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val out = Writer()
        out.value(message)
        return ByteBuffer.allocateDirect(out.size()).order(ByteOrder.nativeOrder()).put(out.toByteArray()).apply { flip() }
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        val buffer = message.order(ByteOrder.nativeOrder())
        val value = readValue(buffer)
        require(!buffer.hasRemaining()) { "Message corrupted" }
        return value
    }

    class Writer : java.io.ByteArrayOutputStream() {
        private fun bytes(bytes: ByteArray) = write(bytes, 0, bytes.size)
        private fun ordered(size: Int, fill: ByteBuffer.() -> Unit) =
            bytes(ByteBuffer.allocate(size).order(ByteOrder.nativeOrder()).apply(fill).array())

        fun size(value: Int) = when {
            value < 254 -> write(value)
            value <= 0xffff -> { write(254); ordered(2) { putChar(value.toChar()) } }
            else -> { write(255); ordered(4) { putInt(value) } }
        }

        private fun align(alignment: Int) {
            while (count % alignment != 0) write(0)
        }

        fun value(value: Any?) {
            // Only these types are written here; Flutter's codec also writes BigInteger and int,
            // long, float and double arrays, which throw IllegalArgumentException in this stub.
            when (value) {
                null -> write(0)
                true -> write(1)
                false -> write(2)
                is Int, is Short, is Byte -> { write(3); ordered(4) { putInt((value as Number).toInt()) } }
                is Long -> { write(4); ordered(8) { putLong(value) } }
                is Float, is Double -> { write(6); align(8); ordered(8) { putDouble((value as Number).toDouble()) } }
                is String -> { write(7); val utf8 = value.toByteArray(); size(utf8.size); bytes(utf8) }
                is ByteArray -> { write(8); size(value.size); bytes(value) }
                is List<*> -> { write(12); size(value.size); value.forEach { value(it) } }
                is Map<*, *> -> { write(13); size(value.size); value.forEach { (k, v) -> value(k); value(v) } }
                else -> throw IllegalArgumentException("Unsupported value: '$value' of type '${value.javaClass}'")
            }
        }
    }

    private fun readSize(buffer: ByteBuffer): Int {
        val first = buffer.get().toInt() and 0xff
        return when (first) {
            254 -> buffer.char.code
            255 -> buffer.int
            else -> first
        }
    }

    fun readValue(buffer: ByteBuffer): Any? {
        require(buffer.hasRemaining()) { "Message corrupted" }
        // The type bytes Flutter uses for BigInteger and the typed arrays are not read here and
        // end in the corrupted-message exception.
        return when (val type = buffer.get().toInt()) {
            0 -> null
            1 -> true
            2 -> false
            3 -> buffer.int
            4 -> buffer.long
            6 -> { while (buffer.position() % 8 != 0) buffer.get(); buffer.double }
            7 -> ByteArray(readSize(buffer)).also { buffer.get(it) }.toString(Charsets.UTF_8)
            8 -> ByteArray(readSize(buffer)).also { buffer.get(it) }
            12 -> List(readSize(buffer)) { readValue(buffer) }
            13 -> {
                val map = HashMap<Any?, Any?>()
                repeat(readSize(buffer)) { map[readValue(buffer)] = readValue(buffer) }
                map
            }
            else -> throw IllegalArgumentException("Message corrupted, type $type")
        }
    }

    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}

/** A channel of single messages in [codec]'s format, each answered through a [Reply]. */
class BasicMessageChannel<T>(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<T>,
    taskQueue: Any?
) {
    fun interface Reply<T> {
        fun reply(reply: T?)
    }

    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply<T>)
    }

    /** Sends [message]; Dart's answer goes to [callback]. */
    fun send(message: T?, callback: Reply<T>?) {
        messenger.send(name, codec.encodeMessage(message), callback?.let { BinaryMessenger.BinaryReply { reply -> it.reply(codec.decodeMessage(reply)) } })
    }

    fun setMessageHandler(handler: MessageHandler<T>?) {
        messenger.setMessageHandler(name, handler?.let {
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                try {
                    it.onMessage(codec.decodeMessage(message)) { answer -> reply.reply(codec.encodeMessage(answer)) }
                } catch (e: RuntimeException) {
                    Log.e("BasicMessageChannel#$name", "Failed to handle message", e)
                    reply.reply(null)
                }
            }
        })
    }
}

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    /**
     * Non-Map arguments give null here, including the JSONObject that JSONMethodCodec decodes;
     * Flutter reads the key from a JSONObject and throws ClassCastException for other non-null
     * types.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}

class FlutterException(val code: String, message: String?, val details: Any?) : RuntimeException(message)

/** Method calls and their reply envelopes in one format. */
interface MethodCodec {
    fun encodeMethodCall(call: MethodCall): ByteBuffer

    fun decodeMethodCall(message: ByteBuffer): MethodCall

    fun encodeSuccessEnvelope(result: Any?): ByteBuffer

    fun encodeErrorEnvelope(code: String, message: String?, details: Any?): ByteBuffer

    /** The success value, or a [FlutterException] for an error envelope. */
    fun decodeEnvelope(envelope: ByteBuffer): Any?

    /** The call in [message]. */
    fun a(message: ByteBuffer?): MethodCall = decodeMethodCall(message!!)

    /** The "error" envelope for a handler that threw: its [message] and [stackTrace]. */
    fun c(message: String?, stackTrace: String?): ByteBuffer = encodeErrorEnvelope("error", message, stackTrace)
}

/** Method calls and their envelopes in the standard format. */
class StandardMethodCodec(private val messageCodec: StandardMessageCodec) : MethodCodec {
    override fun encodeMethodCall(call: MethodCall): ByteBuffer = encode(call.method, call.arguments)

    override fun decodeMethodCall(message: ByteBuffer): MethodCall {
        // Values after the arguments are read and ignored here; Flutter rejects such a call as
        // corrupted.
        val values = decode(message)
        return MethodCall(values[0] as String, values.getOrNull(1))
    }

    /**
     * The flag is written as a tagged int here, where Flutter writes one raw byte before the
     * result, so these envelopes differ from Flutter's bytes though both ends here agree.
     */
    override fun encodeSuccessEnvelope(result: Any?): ByteBuffer = encode(0, result)

    override fun encodeErrorEnvelope(code: String, message: String?, details: Any?): ByteBuffer = encode(1, code, message, details)

    override fun decodeEnvelope(envelope: ByteBuffer): Any? {
        val values = decode(envelope)
        if (values[0] == 0) return values[1]
        throw FlutterException(values[1] as String, values[2] as String?, values[3])
    }

    private fun encode(vararg values: Any?): ByteBuffer {
        val out = StandardMessageCodec.Writer()
        values.forEach { out.value(it) }
        return ByteBuffer.allocateDirect(out.size()).order(ByteOrder.nativeOrder()).put(out.toByteArray()).apply { flip() }
    }

    private fun decode(message: ByteBuffer): List<Any?> {
        val buffer = message.order(ByteOrder.nativeOrder())
        return buildList { while (buffer.hasRemaining()) add(messageCodec.readValue(buffer)) }
    }

    companion object {
        @JvmField
        val INSTANCE = StandardMethodCodec(StandardMessageCodec.INSTANCE)
    }
}

/** Flutter's JSON format for messages: a value as JSON text in UTF-8. */
class JSONMessageCodec : MessageCodec<Any> {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val text = (JSONObject.wrap(message) ?: message).let { if (it is String) JSONObject.quote(it) else it.toString() }
        val bytes = text.toByteArray()
        return ByteBuffer.allocateDirect(bytes.size).put(bytes).apply { flip() }
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        val bytes = ByteArray(message.remaining()).also { message.get(it) }
        // Text after the first JSON value is ignored here; Flutter rejects it as invalid JSON.
        return JSONTokener(bytes.toString(Charsets.UTF_8)).nextValue()
    }

    companion object {
        @JvmField
        val INSTANCE = JSONMessageCodec()
    }
}

/** Method calls as {"method", "args"}, replies as [result] or [code, message, details], in JSON. */
class JSONMethodCodec : MethodCodec {
    private val json = JSONMessageCodec.INSTANCE

    override fun encodeMethodCall(call: MethodCall): ByteBuffer =
        json.encodeMessage(JSONObject().put("method", call.method).put("args", JSONObject.wrap(call.arguments)))!!

    override fun decodeMethodCall(message: ByteBuffer): MethodCall {
        val call = json.decodeMessage(message) as JSONObject
        return MethodCall(call.getString("method"), call.opt("args")?.takeIf { it != JSONObject.NULL })
    }

    override fun encodeSuccessEnvelope(result: Any?): ByteBuffer = json.encodeMessage(JSONArray().put(JSONObject.wrap(result)))!!

    override fun encodeErrorEnvelope(code: String, message: String?, details: Any?): ByteBuffer =
        json.encodeMessage(JSONArray().put(code).put(JSONObject.wrap(message)).put(JSONObject.wrap(details)))!!

    override fun decodeEnvelope(envelope: ByteBuffer): Any? {
        val values = json.decodeMessage(envelope) as JSONArray
        fun value(index: Int) = values.opt(index)?.takeIf { it != JSONObject.NULL }
        // Any length other than one is read as an error envelope here; Flutter accepts only three
        // elements as an error and rejects other lengths.
        if (values.length() == 1) return value(0)
        throw FlutterException(values.getString(0), value(1) as String?, value(2))
    }

    companion object {
        @JvmField
        val INSTANCE = JSONMethodCodec()
    }
}

class MethodChannel(
    private val messenger: BinaryMessenger,
    @JvmField val b: String,
    @JvmField val c: MethodCodec = StandardMethodCodec.INSTANCE
) {
    /** [taskQueue] is not used: handlers run on the thread the message comes on. */
    constructor(messenger: BinaryMessenger, name: String, codec: MethodCodec, taskQueue: Any?) : this(messenger, name, codec)

    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun invokeMethod(method: String, arguments: Any?, callback: Result?) {
        messenger.send(b, c.encodeMethodCall(MethodCall(method, arguments)), callback?.let { result ->
            BinaryMessenger.BinaryReply { reply ->
                if (reply == null) {
                    result.notImplemented()
                } else {
                    try {
                        result.success(c.decodeEnvelope(reply))
                    } catch (e: FlutterException) {
                        result.error(e.code, e.message, e.details)
                    }
                }
            }
        })
    }

    /** Incoming calls go through the tree's handler role of [app.bridge.CompositeAdapter]. */
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(b, handler?.let { app.bridge.CompositeAdapter(it, this) })
    }
}

// Stand-in for webview_flutter_android's Pigeon registrar (a Flutter plugin; no registry here serves it): the
// messenger and codec its channels use and the instance manager of the host objects Dart refers to.
package pigeon

import app.bridge2.FinalizationListener
import app.bridge2.InstanceManagerApi
import app.bridge2.NewInstanceCallback
import app.bridge2.PendingRefs
import app.bridge2.PluginDispatcher
import app.bridge2.ReplyCallback
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.nio.ByteBuffer
import java.nio.ByteOrder

class PigeonRegistrar(@JvmField val binaryMessenger: BinaryMessenger) {
    @JvmField val instanceManager = PendingRefs(FinalizationListener(InstanceManagerApi(binaryMessenger)))

    @get:JvmName("codecValue")
    val codec: MessageCodec<Any> = PigeonCodec(this)

    fun getCodec(): MessageCodec<Any> = codec
}

/**
 * The standard format, plus host objects: written as type 128 and their identifier in the instance manager (a new
 * one is added first, and a new WebView announced to Dart), read back as the object.
 */
class PigeonCodec(private val registrar: PigeonRegistrar?) : MessageCodec<Any> {
    constructor(kind: Int) : this(null)

    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val out = StandardMessageCodec.Writer()
        write(out, message)
        return ByteBuffer.allocateDirect(out.size()).order(ByteOrder.nativeOrder()).put(out.toByteArray()).apply { flip() }
    }

    private fun write(out: StandardMessageCodec.Writer, value: Any?) {
        val manager = registrar?.instanceManager
        when {
            value is List<*> -> { out.write(12); out.size(value.size); value.forEach { write(out, it) } }
            value is Map<*, *> -> { out.write(13); out.size(value.size); value.forEach { (k, v) -> write(out, k); write(out, v) } }
            manager == null || value == null || value is Boolean || value is Number || value is String || value is ByteArray ->
                out.value(value)
            else -> {
                out.write(128)
                out.value(manager.getIdentifierForStrongReference(value) ?: manager.addHostCreatedInstance(value).also { newInstance(value, it) })
            }
        }
    }

    /** Tells Dart of a new host WebView (its reply goes to PluginDispatcher kind 1, as Pigeon's pigeon_newInstance). */
    private fun newInstance(value: Any, identifier: Long) {
        if (value !is android.webkit.WebView) return
        app.channel.MessageChannel(
            registrar!!.binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance", this, null,
        ).send(listOf(identifier)) { PluginDispatcher(NewInstanceCallback(ReplyCallback(1)), 1).sendMessage(it) }
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        val buffer = message.order(ByteOrder.nativeOrder())
        return read(buffer).also { require(!buffer.hasRemaining()) { "Message corrupted" } }
    }

    private fun read(buffer: ByteBuffer): Any? = when (buffer.get(buffer.position()).toInt() and 0xff) {
        128 -> { buffer.get(); registrar!!.instanceManager.getInstance((standard.readValue(buffer) as Number).toLong()) }
        12 -> { buffer.get(); List(readSize(buffer)) { read(buffer) } }
        13 -> { buffer.get(); HashMap<Any?, Any?>().apply { repeat(readSize(buffer)) { put(read(buffer), read(buffer)) } } }
        else -> standard.readValue(buffer)
    }

    private fun readSize(buffer: ByteBuffer): Int = when (val first = buffer.get().toInt() and 0xff) {
        254 -> buffer.char.code
        255 -> buffer.int
        else -> first
    }

    companion object {
        private val standard = StandardMessageCodec()
    }
}

package app.bridge2

import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.valnotor.tapsellnativeads.AppHarness
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.nio.ByteBuffer
import java.time.Duration

/** webview_flutter's Pigeon channels through the tree's handlers and instance manager, Dart played by the test. */
@RunWith(RobolectricTestRunner::class)
class WebViewPigeonTest {
    private val app = AppHarness.launch()
    private val messenger get() = app.activity.flutterEngine.dart
    private val registrar by lazy {
        // The engine stand-in keeps its plugins by class.
        val plugins = io.flutter.embedding.engine.FlutterEngine::class.java.getDeclaredField("registered").apply { isAccessible = true }
        ((plugins.get(app.activity.flutterEngine) as Map<*, *>)[WebViewFlutterPlugin::class.java] as WebViewFlutterPlugin).registrar!!
    }

    /** Sends [message] (already in the Pigeon format) to the host API [api] as Dart does; the decoded reply. */
    private fun call(api: String, message: ByteBuffer): Any? {
        var answer: Any? = "none"
        messenger.send("dev.flutter.pigeon.webview_flutter_android.$api", message) { answer = registrar.codec.decodeMessage(it) }
        AppHarness.settle()
        return answer
    }

    /** [id] as Dart writes a Long, or as a reference to the host object [id] (type 128) when [ref]. */
    private fun args(vararg values: Any?, ref: Long? = null): ByteBuffer {
        val out = StandardMessageCodec.Writer()
        out.write(12)
        out.size(values.size + (if (ref != null) 1 else 0))
        if (ref != null) { out.write(128); out.value(ref) }
        values.forEach { out.value(it) }
        return ByteBuffer.allocateDirect(out.size()).put(out.toByteArray()).apply { flip() }
    }

    private fun listen(api: String): MutableList<Any?> {
        val got = mutableListOf<Any?>()
        BasicMessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.$api", registrar.codec, null)
            .setMessageHandler { message, reply -> got.add(message); reply.reply(listOf(null)) }
        return got
    }

    @Test
    fun aChromeClientDartCreatesReturnsTheFlagsDartSets() {
        assertEquals(listOf(null), call("WebChromeClient.pigeon_defaultConstructor", args(5L)))
        val client = registrar.instanceManager.getInstance(5L) as WebChromeClient
        assertFalse(client.onJsAlert(null, null, null, null))
        assertEquals(listOf(null), call("WebChromeClient.setSynchronousReturnValueForOnJsAlert", args(true, ref = 5L)))
        assertEquals(listOf(null), call("WebChromeClient.setSynchronousReturnValueForOnJsPrompt", args(true, ref = 5L)))
        assertTrue(client.onJsAlert(null, null, null, null))
        assertTrue(client.onJsPrompt(null, null, null, null, null))
        assertFalse(client.onConsoleMessage(null))

        // An identifier taken already is answered with an error triple.
        val error = call("WebChromeClient.pigeon_defaultConstructor", args(5L)) as List<*>
        assertEquals("IllegalArgumentException", error[0])
        assertEquals(3, error.size)
    }

    @Test
    fun aNewInstanceReplyOfOneElementIsASuccessAndOfThreeDartsError() {
        val results = mutableListOf<Result<Any?>>()
        for (kind in listOf(1, 0)) {
            PluginDispatcher(NewInstanceCallback { results.add(it) }, kind).sendMessage(listOf(null))
            PluginDispatcher(NewInstanceCallback { results.add(it) }, kind).sendMessage(listOf("code", "message", null))
        }
        assertEquals(listOf(true, false, true, false), results.map { it.isSuccess })
    }

    @Test
    fun aWebViewClientAsksDartBeforeLoadingAndACollectedOneIsReleasedOnDartsSide() {
        val requests = listen("WebViewClient.requestLoading")
        val pages = listen("WebViewClient.onPageFinished")
        val views = listen("WebView.pigeon_newInstance")
        val removed = listen("PigeonInternalInstanceManager.removeStrongReference")
        askBeforeLoading(requests, pages)
        // The new host WebView was announced to Dart first, under the identifier the request carried.
        assertEquals(1, views.size)
        requests.clear()
        pages.clear()

        // Dart lets go of its client; once collected, the sweep tells Dart to drop it too.
        assertEquals(listOf(null), call("PigeonInternalInstanceManager.removeStrongReference", args(7L)))
        val until = System.currentTimeMillis() + 10_000
        while (removed.isEmpty() && System.currentTimeMillis() < until) {
            System.gc()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(registrar.instanceManager.delayMs))
        }
        assertEquals(listOf(listOf(7L)), removed)
    }

    /** Dart makes client 7 and sets it to override loading; the client asks Dart with [client, view, request], then tells it the page finished. */
    private fun askBeforeLoading(requests: List<Any?>, pages: List<Any?>) {
        assertEquals(listOf(null), call("WebViewClient.pigeon_defaultConstructor", args(7L)))
        assertEquals(listOf(null), call("WebViewClient.setSynchronousReturnValueForShouldOverrideUrlLoading", args(true, ref = 7L)))
        val client = registrar.instanceManager.getInstance(7L) as WebViewClientImpl
        val view = WebView(app.activity)
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://example.com/")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertTrue(client.shouldOverrideUrlLoading(view, request))
        AppHarness.settle()
        assertEquals(1, requests.size)
        val sent = requests[0] as List<*>
        assertSame(client, sent[0])
        assertSame(view, sent[1])
        assertSame(request, sent[2])
        client.onPageFinished(view, "https://example.com/")
        AppHarness.settle()
        assertEquals(listOf(client, view, "https://example.com/"), pages.single())
    }
}

/*
 * Drives the Flutter engine's system channels from both ends by launching the app through
 * AppHarness and then calling or listening on channels the way Dart would. Each test launches a
 * fresh app. It calls app.invoke, which returns an envelope string such as "success:<result>",
 * "error:<code>" or "notImplemented", and then reads the activity or engine state that the call
 * should have changed. The key and settings tests register their own BasicMessageChannel handlers
 * to play Dart's side and record what the host sends. AppHarness.settle runs the queued work
 * before the assertions read those records.
 */
package io.flutter.embedding.engine

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.KeyEvent
import app.bridge.CompositeAdapter
import app.bridge.PlatformBridge
import com.valnotor.tapsellnativeads.AppHarness
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.JSONMessageCodec
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformPluginDelegate
import io.flutter.plugin.platform.g
import io.flutter.plugin.platform.q_2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The engine's system channels, handled by the tree's embedding pieces, through the app as it starts. */
@RunWith(RobolectricTestRunner::class)
class EmbeddingTest {
    /**
     * A JSON method codec that is passed to invoke for the flutter/platform calls; the other calls
     * leave the codec argument off.
     */
    private val json = JSONMethodCodec.INSTANCE

    @Test
    fun throwingHandlerRepliesTheErrorEnvelope() {
        ShadowLog.clear()
        val app = AppHarness.launch()
        // A numeric appId makes the initialize handler throw, as the test name says. The reply is
        // an error envelope with code "error", and the next line checks that the channel logged
        // the failure under its own tag.
        assertEquals("error:error", app.invoke("tapsell_native_ads", "initialize", mapOf("appId" to 5)))
        assertTrue(ShadowLog.getLogsForTag("MethodChannel#tapsell_native_ads").any { it.msg == "Failed to handle method call" })
    }

    @Test
    fun platformViewIsCreatedResizedAndDisposed() {
        val app = AppHarness.launch()
        // Creation params travel as bytes encoded with StandardMessageCodec. encodeMessage returns
        // a ByteBuffer, so its remaining bytes are copied into a ByteArray.
        val params = StandardMessageCodec.INSTANCE.encodeMessage(mapOf("zoneId" to ""))!!
        val bytes = ByteArray(params.remaining()).also { params.get(it) }
        val create = mapOf("id" to 7, "viewType" to "tapsell_native_ads/native_ad_view", "params" to bytes,
            "direction" to 0, "width" to 100.0, "height" to 50.0)
        assertEquals("success:7", app.invoke("flutter/platform_views", "create", create))
        // The same map with an unregistered viewType gets an error envelope instead of a second
        // view.
        assertEquals("error:error", app.invoke("flutter/platform_views", "create", create + ("viewType" to "none")))
        // Resize replies with the new size as a map. The next lines find the platform view's
        // layout width set to the requested 200.
        assertEquals("success:{width=200.0, height=80.0}",
            app.invoke("flutter/platform_views", "resize", mapOf("id" to 7, "width" to 200.0, "height" to 80.0)))
        // The controller's container holds the created platform views; its first child is view 7.
        val content = app.activity.flutterEngine.platformViewsController.container!!
        assertEquals(200, content.getChildAt(0).layoutParams.width)
        assertEquals("success:null", app.invoke("flutter/platform_views", "dispose", mapOf("id" to 7)))
        assertEquals(0, content.childCount)
    }

    @Test
    fun systemChromeAndClipboard() {
        val app = AppHarness.launch()
        assertEquals("success:null", app.invoke("flutter/platform", "SystemChrome.setPreferredOrientations",
            listOf("DeviceOrientation.landscapeLeft"), json))
        // Landscape-left becomes SCREEN_ORIENTATION_LANDSCAPE on the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.activity.requestedOrientation)
        // The argument SystemSoundType.none is rejected with an error envelope, while a method
        // name nobody handles gets notImplemented instead.
        assertEquals("error:error", app.invoke("flutter/platform", "SystemSound.play", "SystemSoundType.none", json))
        assertEquals("notImplemented", app.invoke("flutter/platform", "Unknown.call", null, json))

        assertEquals("success:null", app.invoke("flutter/platform", "Clipboard.setData", mapOf("text" to "copied"), json))
        // getData returns the text stored just above, as a JSON object under "text".
        assertEquals("success:{\"text\":\"copied\"}", app.invoke("flutter/platform", "Clipboard.getData", "text/plain", json))

        // Dart pops its navigator: a delegate that handles the pop keeps the activity; else the activity finishes.
        var handled = true
        // Reflection reads the engine's private platformChannel field, cast to CompositeAdapter,
        // so that the test can assign a value built around its own delegate.
        val channel = FlutterEngine::class.java.getDeclaredField("platformChannel").apply { isAccessible = true }
            .get(app.activity.flutterEngine) as CompositeAdapter
        // The delegate's popSystemNavigator returns the local handled flag, so the test switches
        // between the two outcomes without rebuilding anything.
        channel.b = q_2(g(app.activity, channel, object : PlatformPluginDelegate {
            override fun setFrameworkHandlesBack(frameworkHandlesBack: Boolean) = Unit
            override fun popSystemNavigator() = handled
        }))
        assertEquals("success:null", app.invoke("flutter/platform", "SystemNavigator.pop", null, json))
        assertFalse(app.activity.isFinishing)
        handled = false
        app.invoke("flutter/platform", "SystemNavigator.pop", null, json)
        assertTrue(app.activity.isFinishing)
    }

    @Test
    fun keyEventsRoundTripAndKeyboardState() {
        val app = AppHarness.launch()
        val sent = mutableListOf<JSONObject>()
        var handled = true
        // Plays Dart on the key event channel: it records each JSON message and replies with the
        // handled flag as it stands at reply time.
        BasicMessageChannel(app.activity.flutterEngine.dart, "flutter/keyevent", JSONMessageCodec.INSTANCE, null)
            .setMessageHandler { message, reply ->
                sent.add(message as JSONObject)
                reply.reply(JSONObject().put("handled", handled))
            }

        // The last constructor argument is scan code 30, and KEYCODE_A is 29, so the keyboard
        // state reply {30=29} maps the pressed key's scan code to its key code.
        app.activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 0, 30))
        AppHarness.settle()
        assertEquals("keydown", sent[0].getString("type"))
        assertEquals("a", sent[0].getString("character"))
        assertEquals("success:{30=29}", app.invoke("flutter/keyboard", "getKeyboardState", null))

        // Dart handled the back key: the activity stays; unhandled, it goes on to the activity, which finishes.
        app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        AppHarness.settle()
        // Back has no printable character, so the last event sent carries no character field.
        assertFalse(sent.last().has("character"))
        assertFalse(app.activity.isFinishing)
        handled = false
        app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        AppHarness.settle()
        // With handled set to false, the back key goes on to the activity's own handling, which
        // finishes the activity.
        assertTrue(app.activity.isFinishing)
    }

    @Test
    fun settingsAreSentAndAnswered() {
        ShadowLog.clear()
        val app = AppHarness.launch()
        val settings = mutableListOf<JSONObject>()
        BasicMessageChannel(app.activity.flutterEngine.dart, "flutter/settings", JSONMessageCodec.INSTANCE, null)
            .setMessageHandler { message, reply ->
                settings.add(message as JSONObject)
                reply.reply(null)
            }
        // A copy of the current configuration with a font scale of 1.5 is pushed through the
        // activity controller.
        val larger = Configuration(app.activity.resources.configuration).apply { fontScale = 1.5f }
        app.controller.configurationChange(larger)
        AppHarness.settle()
        // The start sent configuration 0; the change sends 1, and Dart's answer leaves no configuration waiting.
        assertEquals(1, settings.single().getInt("configurationId"))
        // textScaleFactor follows fontScale, and single() also proves that only one settings
        // message arrived after the handler was set.
        assertEquals(1.5, settings.single().getDouble("textScaleFactor"), 0.0)
        assertEquals("light", settings.single().getString("platformBrightness"))
        // Nothing is logged under the SettingsChannel tag for this exchange.
        assertNull(ShadowLog.getLogsForTag("SettingsChannel").firstOrNull())
    }

    @Test
    fun eventChannelFlushesItsBufferOnListen() {
        val app = AppHarness.launch()
        val buffer = PlatformBridge(12)
        @Suppress("UNCHECKED_CAST")
        (buffer.primary as ArrayList<Any?>).addAll(listOf(mapOf("n" to 1), mapOf("n" to 2)))
        EventChannel(app.activity.flutterEngine.dartExecutor, "test/events").setStreamHandler(buffer)
        // app.events starts listening. The two queued events come back in order, and the list is
        // left empty.
        assertEquals(listOf(mapOf("n" to 1), mapOf("n" to 2)), app.events("test/events"))
        assertTrue((buffer.primary as ArrayList<*>).isEmpty())
        // The channel's cancel call clears the handler's secondary field.
        assertEquals("success:null", app.invoke("test/events", "cancel", null))
        assertNull(buffer.secondary)
    }
}

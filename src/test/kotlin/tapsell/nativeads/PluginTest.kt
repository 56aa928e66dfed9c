/*
 * Tests the plugin's static PluginState through app launches. The first test covers attaching the
 * activity, reattaching after a configuration change, and detaching on destroy. On reattach,
 * queued actions run once the SDK is ready. The second test checks that "initialize" answers every
 * call, starts listening once, applies each call's logging flag, and marks the plugin ready after
 * a 7000 ms fallback. PluginState is shared static state, so each test sets or clears what it
 * relies on.
 */
package tapsell.nativeads

import android.content.res.Configuration
import android.os.Looper
import com.valnotor.tapsellnativeads.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The plugin's engine and activity attachment and its "initialize" call, through the app as it starts. */
@RunWith(RobolectricTestRunner::class)
class PluginTest {
    @Test
    fun attachesToEngineAndActivity() {
        val app = AppHarness.launch()
        // A method the plugin does not handle answers "notImplemented".
        assertEquals("notImplemented", app.invoke("tapsell_native_ads", "show", null))
        // Creating a view with an empty zone id still succeeds.
        assertEquals("success:null", app.createView(0, mapOf("zoneId" to "")))
        assertSame(app.activity, PluginState.activity)

        // A configuration change detaches the activity, and the new one's reattach runs the queued loads.
        PluginState.sdkReady = true
        var ran = 0
        PluginState.pendingActions.add { ran++ }
        val first = app.activity
        val rotated = Configuration(first.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        // Robolectric recreates the activity for the rotated configuration.
        app.controller.configurationChange(rotated)
        assertNotSame(first, app.activity)
        assertSame(app.activity, PluginState.activity)
        // Run exactly once, so the queue is drained on reattach.
        assertEquals(1, ran)

        // Destroying the last activity detaches it.
        app.controller.pause().stop().destroy()
        assertNull(PluginState.activity)
    }

    @Test
    fun initializeAnswersEveryCallAndListensOnce() {
        // Cleared so the "already listening" check sees only this test's lines.
        ShadowLog.clear()
        val app = AppHarness.launch()
        assertEquals("success:null", app.invoke("tapsell_native_ads", "initialize", mapOf("appId" to "a", "loggingEnabled" to true)))
        assertTrue(PluginState.loggingEnabled && PluginState.listening)
        // Ready is not set right away; it comes later from the fallback.
        assertFalse(PluginState.sdkReady)
        // A second call still answers success and logs "already listening" instead of starting a
        // second listener.
        assertEquals("success:null", app.invoke("tapsell_native_ads", "initialize", mapOf("appId" to "a", "loggingEnabled" to true)))
        assertTrue(ShadowLog.getLogsForTag("TapsellNativeAds").any { it.msg.contains("already listening") })
        assertEquals("success:null", app.invoke("tapsell_native_ads", "initialize", mapOf("appId" to "a")))
        // With no "loggingEnabled" given, the flag becomes false, so each call applies its own
        // value.
        assertFalse(PluginState.loggingEnabled)

        // The first call's fallback marks the plugin ready after 7000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6999))
        assertFalse(PluginState.sdkReady)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(PluginState.sdkReady)
    }
}

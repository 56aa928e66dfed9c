package tapsell.nativeads

import android.os.Looper
import com.valnotor.tapsellnativeads.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The plugin's engine and activity attachment and its "initialize" call, through the app as it starts. */
@RunWith(RobolectricTestRunner::class)
class PluginTest {
    @Test
    fun attachesToEngineAndActivity() {
        val app = AppHarness.launch()
        // The channel answers and the factory is registered under the plugin's view type.
        assertEquals("notImplemented", app.invoke("tapsell_native_ads", "unknown", null))
        assertEquals("success:0", app.createView(0, mapOf("zoneId" to "")))
        assertSame(app.activity, PluginState.activity)

        // A queued load waits for an activity and runs on reattach.
        var ran = 0
        PluginState.sdkReady = true
        app.controller.configurationChange()
        val reattached = PluginState.activity
        assertTrue(reattached != null && reattached !== app.activity)

        synchronized(PluginState) {
            PluginState.activity = null
            PluginState.pendingActions.add { ran++ }
        }
        PluginState.flushPendingActions()
        assertEquals(0, ran)

        app.controller.pause().stop().destroy()
        assertNull(PluginState.activity)
    }

    @Test
    fun initializeAnswersEveryCallAndListensOnce() {
        val app = AppHarness.launch()
        assertEquals("success:null", app.invoke("tapsell_native_ads", "initialize", mapOf("appId" to "a", "loggingEnabled" to true)))
        assertTrue(PluginState.loggingEnabled)
        assertTrue(PluginState.listening)
        assertEquals("success:null", app.invoke("tapsell_native_ads", "initialize", mapOf("appId" to "a", "loggingEnabled" to false)))
        assertFalse(PluginState.loggingEnabled)
        // Only the first call posted the 7000 ms fallback: one task is waiting on the main looper.
        assertEquals(1, shadowOf(Looper.getMainLooper()).scheduler.size())
    }
}

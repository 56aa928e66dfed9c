/*
 * Checks TapsellNativeAdView right after launch, with no initialize call on the plugin channel.
 * The tests cover inflating each template by name, parsing the style map, what happens to an empty
 * zone id and to a real one, and the cleanup done on dispose. Views are created through
 * AppHarness.createView and read back with view(id). Queued loads are checked directly in
 * PluginState.pendingActions.
 */
package com.valnotor.tapsellnativeads

import android.view.View
import android.widget.LinearLayout
import nativeads.AdStyle
import nativeads.LoadTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tapsell.nativeads.PluginState

/** The plugin's native ad view as Dart creates and disposes it, before the SDK is ready. */
@RunWith(RobolectricTestRunner::class)
class NativeAdViewTest {
    /**
     * Null when the template has no media view; otherwise it returns the media view's layout
     * height in pixels.
     */
    private fun mediaHeight(view: TapsellNativeAdView) = view.adView.findViewById<View>(R.id.tapsell_ad_media)?.layoutParams?.height

    @Test
    fun inflatesTheTemplateRightToLeftAndHidden() {
        val app = AppHarness.launch()
        app.createView(1, mapOf("zoneId" to "", "template" to "compact"))
        app.createView(2, mapOf("zoneId" to "", "template" to "feed"))
        app.createView(3, mapOf("zoneId" to "", "template" to "media"))
        app.createView(4, mapOf("zoneId" to "", "template" to "banner"))
        // Heights are set in dp, so the expected values are scaled by density and truncated by
        // toInt: at density 2.0, for example, 160 becomes 320 and 200 becomes 400.
        val density = app.activity.resources.displayMetrics.density
        assertNull(mediaHeight(app.view(1)!!))
        assertEquals((160 * density).toInt(), mediaHeight(app.view(2)!!))
        assertEquals((200 * density).toInt(), mediaHeight(app.view(3)!!))
        assertNull(mediaHeight(app.view(4)!!))
        assertEquals(LinearLayout.HORIZONTAL, (app.view(4)!!.adView.getChildAt(0) as LinearLayout).orientation)
        // Every template starts right-to-left and INVISIBLE; AdShowTest sees VISIBLE only once an
        // ad has filled the view.
        for (id in 1..4) {
            assertEquals(View.LAYOUT_DIRECTION_RTL, app.view(id)!!.adView.layoutDirection)
            assertEquals(View.INVISIBLE, app.view(id)!!.adView.visibility)
        }
    }

    @Test
    fun parsesTheStyleMap() {
        val app = AppHarness.launch()
        val colors = mapOf("backgroundColor" to 1, "titleColor" to 2, "bodyColor" to 3, "ctaBackgroundColor" to 4, "ctaTextColor" to 5)
        // ctaCornerRadius is sent as a Double, as Dart sends it, and the view must convert it to a
        // Float.
        app.createView(1, mapOf("zoneId" to "", "style" to colors + ("borderColor" to 6) + ("ctaCornerRadius" to 8.0)))
        app.createView(2, mapOf("zoneId" to "", "style" to colors - "ctaTextColor"))
        // Positions six and eight are not in the map: one comes out null and the other as 12f,
        // while the 8.0 radius becomes 8f.
        assertEquals(AdStyle(1, 2, 3, 4, 5, null, 6, 12f, 8f), app.view(1)!!.style)
        // Without ctaTextColor the whole style is null, not partly filled.
        assertNull(app.view(2)!!.style)
    }

    @Test
    fun failsAnEmptyZoneAndQueuesTheOthersUntilReady() {
        val app = AppHarness.launch()
        // An empty zone fails at once with requestFailed, even though the SDK is not ready.
        app.createView(1, mapOf("zoneId" to ""))
        app.createView(2, mapOf("zoneId" to "zone-2"))
        assertEquals(listOf("onAdFailedToLoad {reason=requestFailed}"), app.messages(1))
        assertTrue(app.messages(2).isEmpty())
        // The non-empty zone's LoadTask waits in PluginState.pendingActions until the plugin is
        // ready.
        val queued = app.view(2)!!.loadTask
        assertTrue(queued is LoadTask && PluginState.pendingActions.contains(queued))
    }

    @Test
    fun disposeRemovesTheQueuedLoadAndTheTimeout() {
        val app = AppHarness.launch()
        app.createView(1, mapOf("zoneId" to "zone-1"))
        val view = app.view(1)!!
        val queued = view.loadTask!!
        // A timeout is installed by hand so the test can check that dispose clears it; if it ran,
        // it would send a failure to Dart.
        val timeout = Runnable { view.sendFailure("late") }
        view.timeoutTask = timeout
        view.mainHandler.postDelayed(timeout, 1000)
        app.disposeView(1)
        assertFalse(PluginState.pendingActions.contains(queued))
        assertNull(view.loadTask)
        assertNull(view.timeoutTask)
        // Idles two seconds, past the 1000 ms delay, so a timeout still posted would have run and
        // added a message.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(app.messages(1).isEmpty())
        // After dispose the platform view is no longer registered under its id.
        assertNull(app.view(1))
    }
}

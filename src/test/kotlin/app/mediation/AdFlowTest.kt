/*
 * Runs native ad views created the way Dart creates them through the whole mediation path.
 * AdFlowBase installs the ad server's routes for two zones, launches the app and calls initialize
 * on the plugin channel. It also gives helpers that reach into a created view's adView. Each
 * subclass drives one flow: a filled ad and its style, a video paused and resumed with the
 * activity, load failures, an inactive app, and a click followed by dispose. Results are read from
 * the views, from the SDK's providers and report manager, and from the calls each view sent to
 * Dart.
 */
package app.mediation

import adserver.AdServerStandIn
import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ads.AdActionTask
import app.nativeads.bridge.NativeAdLoader
import app.nativeads.view.NativeAdView
import com.google.android.gms.internal.measurement.n2
import com.valnotor.tapsellnativeads.AppHarness
import com.valnotor.tapsellnativeads.R
import components.MediatorComponents
import ir.tapsell.mediation.report.`Report$Impression$Clicked`
import ir.tapsell.sdk.N_2
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A Dart native ad view through the mediation SDK: request, waterfall, legacy network, show, click, dispose.
 * Each job is its own test class, so each starts the app in a fresh process (JVM) as a real run does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AdFlowBase {
    /**
     * The same server AppHarness writes into the SDK's stored settings, so the routes set on it
     * are the ones the SDK reaches.
     */
    val server = AppHarness.server

    /**
     * Routes go in before the launch so the server answers from the SDK's first request;
     * initialize comes after it, once the activity and its engine exist. Each settings pair
     * becomes an entry of the launch map.
     */
    fun launch(vararg settings: Pair<String, Any?>): AppHarness {
        // Both zone ids go in the first set, and zone-video also goes alone in the second;
        // AdVideoShowTest relies on that zone filling the media template with a video ad.
        AdServerStandIn.install(server, setOf("zone-banner", "zone-video"), setOf("zone-video"))
        val app = AppHarness.launch(mapOf(*settings))
        app.invoke("tapsell_native_ads", "initialize", mapOf("appId" to "app"))
        return app
    }

    /**
     * The double-bangs make a missing view or subview fail the test at once instead of returning
     * an empty text.
     */
    fun text(app: AppHarness, id: Int, view: Int) = app.view(id)!!.adView.findViewById<TextView>(view)!!.text.toString()

    fun media(app: AppHarness, id: Int) = app.view(id)!!.adView.findViewById<ViewGroup>(R.id.tapsell_ad_media)!!
}

class AdShowTest : AdFlowBase() {
    @Test
    fun showsTheFilledAdInTheTemplateWithItsStyle() {
        val app = launch()
        // 0xFF101010 is a Long literal above Int.MAX_VALUE, so toInt keeps its 32 bits as a
        // negative Int, the form Android color ints take; the small values are plain ints.
        val style = mapOf("backgroundColor" to 0xFF101010.toInt(), "titleColor" to 0xFFFFFFFF.toInt(), "bodyColor" to 2,
            "ctaBackgroundColor" to 3, "ctaTextColor" to 4)
        app.createView(1, mapOf("zoneId" to "zone-banner", "template" to "feed", "style" to style))
        // Loading is asynchronous, so the test polls until the title has text before it reads
        // anything else.
        assertTrue(AppHarness.awaitUntil { text(app, 1, R.id.tapsell_ad_title).isNotEmpty() })
        val view = app.view(1)!!
        assertEquals(View.VISIBLE, view.adView.visibility)
        assertEquals("Ad for zone zone-banner", text(app, 1, R.id.tapsell_ad_title))
        assertEquals("Open", text(app, 1, R.id.tapsell_ad_cta))
        assertEquals(1, media(app, 1).childCount)
        assertEquals(0xFF101010.toInt(), (view.adView.background as GradientDrawable).color!!.defaultColor)
        assertEquals(0xFFFFFFFF.toInt(), view.adView.findViewById<TextView>(R.id.tapsell_ad_title)!!.currentTextColor)
        // An empty message list means the view sent no failure call to Dart.
        assertTrue(app.messages(1).isEmpty())
        // Confirms that the zone from the creation params reached the waterfall request's query
        // string.
        assertTrue(server.receivedAt("waterfall").any { it.query!!.contains("zone_id=zone-banner") })

        // The ad shown again into another view (the activity recreated, say) shows there.
        val title = TextView(app.activity)
        // Reuses view 1's ad id with a NativeAdView that holds only a title TextView, running the
        // task directly.
        AdActionTask(NativeAdView(titleView = title), view.adId!!, app.activity, N_2(view), 3).invoke()
        assertTrue(AppHarness.awaitUntil { title.text.toString() == "Ad for zone zone-banner" })
    }
}

class AdVideoShowTest : AdFlowBase() {
    @Test
    fun showsAVideoZoneInTheMediaTemplate() {
        val app = launch()
        app.createView(1, mapOf("zoneId" to "zone-video", "template" to "media"))
        assertTrue(AppHarness.awaitUntil { media(app, 1).childCount > 0 })
        assertEquals(View.VISIBLE, app.view(1)!!.adView.visibility)

        // The viewer plays the video; the app's activity pauses it, and resumes it on its return, even after
        // another activity it opened paused in between.
        val loader = n2.f!!.requester.adapters.adapters.getValue("Legacy")[0] as NativeAdLoader
        // Looks up the loaded data by the ad id the view got, so the same video the view shows is
        // the one checked.
        val video = loader.videoProvider.loadedAdsData.getValue(app.view(1)!!.adId!!).info as TapsellNativeVideoAd
        video.resumeVideo()
        app.controller.pause()
        assertTrue(AppHarness.awaitUntil { video.adWrapper.isPaused })
        // A second activity is built and paused between the app's pause and resume; the resume
        // must still restart the video.
        Robolectric.buildActivity(Activity::class.java).setup().pause()
        app.controller.resume()
        assertTrue(AppHarness.awaitUntil { !video.adWrapper.isPaused })
    }
}

class AdFailureTest : AdFlowBase() {
    @Test
    fun reportsEachFailureToDart() {
        val app = launch()
        // No other creation params are passed here; this unknown zone must end with a single
        // noFill failure and nothing more.
        app.createView(1, mapOf("zoneId" to "zone-unknown"))
        assertTrue(AppHarness.awaitUntil { app.messages(1).isNotEmpty() })
        assertEquals(listOf("onAdFailedToLoad {reason=noFill}"), app.messages(1))

        // A network without an adapter fails and the waterfall moves on to the next one, which fills.
        server.routes["waterfall"] = { request ->
            val zone = request.query!!.substringAfter("zone_id=").substringBefore("&")
            """{"adType":"NATIVE","id":"w","adNetworks":[
                {"jsonType":"NATIVE","adNetwork":"Missing","zoneId":"$zone","delay":3000,"timeout":8000,"video":false,"options":{}},
                {"jsonType":"NATIVE","adNetwork":"Legacy","zoneId":"$zone","delay":3000,"timeout":8000,"video":false,"options":{}}]}"""
        }
        // The route replaced just above answers every later waterfall request, so zone-two gets
        // the adapterless network first; the title filling with no message to Dart shows that
        // network's failure is not reported.
        app.createView(2, mapOf("zoneId" to "zone-two"))
        assertTrue(AppHarness.awaitUntil { text(app, 2, R.id.tapsell_ad_title).isNotEmpty() })
        assertTrue(app.messages(2).isEmpty())
    }
}

class AdInactiveAppTest : AdFlowBase() {
    @Test
    fun inactiveAppFailsTheRequest() {
        // sdkEnabled is stored with the other settings before the content providers run, so the
        // SDK starts already disabled.
        val app = launch("sdkEnabled" to false)
        app.createView(3, mapOf("zoneId" to "zone-banner"))
        assertTrue(AppHarness.awaitUntil { app.messages(3).isNotEmpty() })
        // The reason string is passed through verbatim into the message sent to Dart.
        assertEquals(listOf("onAdFailedToLoad {reason=Failed to request ad. App is inactive.}"), app.messages(3))
    }
}

class AdClickDisposeTest : AdFlowBase() {
    @Test
    fun clickReachesTheAdAndItsReportAndDisposeDestroysIt() {
        val app = launch()
        app.createView(1, mapOf("zoneId" to "zone-banner", "template" to "compact"))
        assertTrue(AppHarness.awaitUntil { text(app, 1, R.id.tapsell_ad_title).isNotEmpty() })
        val adId = app.view(1)!!.adId!!
        // Clicked reports are read from this manager's stored reports.
        val reports = MediatorComponents.reportManager()
        app.view(1)!!.adView.findViewById<View>(R.id.tapsell_ad_cta)!!.performClick()
        assertTrue(AppHarness.awaitUntil { reports.storedReports.any { it is `Report$Impression$Clicked` } })

        val banners = (n2.f!!.requester.adapters.adapters.getValue("Legacy")[0] as NativeAdLoader).bannerProvider
        // A banner ad is kept in two maps keyed by its ad id, its data and its view, and both must
        // hold it before the dispose.
        assertTrue(banners.loadedAdsData.containsKey(adId) && banners.adViews.containsKey(adId))
        app.disposeView(1)
        // Disposing the platform view must remove the ad from both maps, and the next line checks
        // it sends nothing to Dart.
        assertTrue(AppHarness.awaitUntil { !banners.loadedAdsData.containsKey(adId) && !banners.adViews.containsKey(adId) })
        assertTrue(app.messages(1).isEmpty())
    }
}

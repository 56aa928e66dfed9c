package app.ads.bridge

import android.view.ViewGroup
import com.adivery.sdk.Adivery
import com.adivery.sdk.AdiveryNativeAdViewBase
import com.startapp.sdk.adsbase.StandInStartApp
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.valnotor.tapsellnativeads.AppHarness
import io.flutter.plugin.common.StandardMessageCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Adivery plugin from the app's start, Dart played on the channel "adivery": the network list holds Start.io
 * (a rewarded and an interstitial placement), a network whose adapter the app lacks, and Adivery's own (a banner).
 * Each job is its own test class, so each starts the app in a fresh process (JVM).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AdiveryBase {
    /**
     * Set only by start, so every test must call start before call, events or createView.
     */
    lateinit var app: AppHarness

    /** Launches the app with the network list (Start.io's [startIoAppId]) and initializes Adivery from Dart. */
    fun start(startIoAppId: String = "startio-app") {
        // Assigned before the app launches and initializes, so the list is in place when
        // initialize runs. The empty-app-id test passes "" here.
        Adivery.networks = """[
            {"name": "StartIO", "adapter": "com.adivery.sdk.networks.startio.StartIOAdapter", "config": {"app_id": "$startIoAppId"},
             "placements": ["rewarded-1", "interstitial-1"]},
            {"name": "AdMob", "adapter": "com.adivery.sdk.networks.admob.AdMobAdapter", "placements": ["rewarded-1"]},
            {"name": "Adivery", "placements": ["banner-1"]}]"""
        app = AppHarness.launch()
        app.listen("adivery")
        // Initialize answers success:null even when a network fails; those failures arrive only as
        // onError events, as the init and empty-app-id tests show.
        assertEquals("success:null", app.invoke("adivery", "initialize", mapOf("appId" to "adivery-app")))
    }

    /** Invokes [method] for [placementId] as Dart does. */
    fun call(method: String, placementId: String) = app.invoke("adivery", method, mapOf("placementId" to placementId))

    /** The events Dart received on "adivery", as (method, arguments); taken and cleared. */
    fun events(): List<Pair<String, Any?>> {
        // Settling first lets posted work deliver its events. Removing the channel's entry means
        // the next call sees only events that arrive after this one.
        AppHarness.settle()
        return app.received.remove("adivery").orEmpty().map { it.method to it.arguments }
    }

    /**
     * Network-level failures carry a null placement_id; load and show failures carry the
     * placement.
     */
    fun error(placementId: String?, reason: String) = "onError" to mapOf("placement_id" to placementId, "reason" to reason)

    /** The user acts on the shown Start.io ad. */
    fun play(action: () -> Unit) = action().also { AppHarness.settle() }
}

class AdiveryPluginTest : AdiveryBase() {
    @Test
    fun callsReachTheCoreAndItsEventsComeBackOnTheChannel() {
        start()
        // Logging is accepted, while setUserId is answered notImplemented rather than as an error.
        assertEquals("success:null", app.invoke("adivery", "setLoggingEnabled", mapOf("isLoggingEnabled" to true)))
        assertEquals("notImplemented", app.invoke("adivery", "setUserId", mapOf("userId" to "u")))
        // Drains the AdMob error from start so that the asserts below see only the events of these
        // calls.
        events()
        call("prepareAppOpenAd", "rewarded-1")
        // rewarded-1 belongs to StartIO, which has no app open ads, so the error names the network
        // rather than a missing placement.
        assertEquals(listOf(error("rewarded-1", "StartIO does not serve app open ads")), events())
        call("prepareInterstitialAd", "unknown-1")
        // A placement that no network lists fails with its own reason.
        assertEquals(listOf(error("unknown-1", "No ad network serves placement unknown-1")), events())
    }
}

class AdiveryInitTest : AdiveryBase() {
    @Test
    fun initializeBuildsTheStartIoAdapterAndSkipsANetworkTheAppLacks() {
        start()
        assertEquals("startio-app", StartAppSDK.appId)
        assertFalse(StartAppSDK.returnAds)
        // AdMob's adapter class is missing from the app, so it is skipped with one network-level
        // error and nothing else.
        assertEquals(listOf(error(null, "AdMob is not available")), events())
    }
}

class AdiveryEmptyAppIdTest : AdiveryBase() {
    @Test
    fun anEmptyAppIdSkipsStartIoInitSoItsPlacementsDoNotLoad() {
        start(startIoAppId = "")
        assertNull(StartAppSDK.appId)
        // first() is used because the drained list also holds the AdMob error, which comes after
        // this one.
        assertEquals(error(null, "StartIO init failed: not app_id found"), events().first())
        call("prepareRewardedAd", "rewarded-1")
        // last() is used because a failed load also emits a network-level error before the
        // placement's own, as the no-fill test shows.
        assertEquals(error("rewarded-1", "StartIO failed to load ad: SDK not initialized"), events().last())
    }
}

class AdiveryRewardedTest : AdiveryBase() {
    @Test
    fun rewardedAdLoadsShowsIsClickedRewardedClosedAndReloads() {
        start()
        events()
        call("prepareRewardedAd", "rewarded-1")
        assertEquals(listOf("onRewardedAdLoaded" to "rewarded-1"), events())
        // Only the placement that was prepared reports loaded.
        assertEquals("success:true", call("isLoaded", "rewarded-1"))
        assertEquals("success:false", call("isLoaded", "interstitial-1"))
        call("show", "rewarded-1")
        // Showing consumes the loaded ad, so isLoaded turns false at once.
        assertEquals("success:false", call("isLoaded", "rewarded-1"))
        play(StandInStartApp::click)
        play(StandInStartApp::completeVideo)
        // Clicking, completing the video and closing each fire one event. Closing after completion
        // marks the ad as rewarded, and the placement then reloads by itself.
        play(StandInStartApp::close)
        assertEquals(
            listOf(
                "onRewardedAdShown" to "rewarded-1", "onRewardedAdClicked" to "rewarded-1",
                "onRewardedAdClosed" to mapOf("placement_id" to "rewarded-1", "is_rewarded" to true),
                "onRewardedAdLoaded" to "rewarded-1"
            ),
            events()
        )
        // The automatic reload makes the placement showable again without another prepare.
        assertEquals("success:true", call("isLoaded", "rewarded-1"))
        call("show", "rewarded-1")
        play(StandInStartApp::close)
        // Closed without a completed video, so is_rewarded is false. Index 1 skips the Shown event
        // that comes first.
        assertEquals(mapOf("placement_id" to "rewarded-1", "is_rewarded" to false), events()[1].second)
    }
}

class AdiveryNoFillTest : AdiveryBase() {
    @Test
    fun anUnfilledPlacementTellsDartTheReasonAndCannotShow() {
        StandInStartApp.unfilledModes.add(StartAppAd.AdMode.REWARDED_VIDEO)
        start()
        events()
        call("prepareRewardedAd", "rewarded-1")
        val reason = "StartIO failed to load ad: No fill for REWARDED_VIDEO"
        // A no-fill reports the same reason twice: once at network level with a null placement,
        // then for the placement.
        assertEquals(listOf(error(null, reason), error("rewarded-1", reason)), events())
        assertEquals("success:false", call("isLoaded", "rewarded-1"))
        call("show", "rewarded-1")
        // Showing with nothing loaded reports an error instead of showing.
        assertEquals(listOf(error("rewarded-1", "No ad is loaded for placement rewarded-1")), events())
    }
}

class AdiveryInterstitialTest : AdiveryBase() {
    @Test
    fun interstitialAdLoadsShowsIsClickedAndClosed() {
        start()
        events()
        call("prepareInterstitialAd", "interstitial-1")
        assertEquals(listOf("onInterstitialAdLoaded" to "interstitial-1"), events())
        // A loaded interstitial does not make the rewarded placement count as loaded.
        assertEquals("success:false", call("isLoaded", "rewarded-1"))
        call("show", "interstitial-1")
        play(StandInStartApp::click)
        play(StandInStartApp::close)
        // Same order as the rewarded case, with a reload after close but no reward data.
        assertEquals(
            listOf("Shown", "Clicked", "Closed", "Loaded").map { "onInterstitialAd$it" to "interstitial-1" },
            events()
        )
    }
}

class AdiveryBannerTest : AdiveryBase() {
    private fun createView(id: Int, placementId: String): ViewGroup {
        // Listens on the view's own channel before creating it, so the load event sent during
        // creation is kept.
        app.listen("adivery/banner_$id")
        // Creation params go through StandardMessageCodec, as Flutter sends them for platform
        // views.
        val encoded = StandardMessageCodec.INSTANCE.encodeMessage(mapOf("placementId" to placementId))!!
        // Copies the buffer's remaining bytes into the array that the create call carries.
        val params = ByteArray(encoded.remaining()).also { encoded.get(it) }
        app.invoke("flutter/platform_views", "create", mapOf("id" to id, "viewType" to "adivery/banner_ad", "params" to params, "direction" to 1))
        // Cast to ViewGroup because the test reads the ad view as its first child.
        return app.activity.flutterEngine.platformViewsController.i(id) as ViewGroup
    }

    @Test
    fun bannerViewShowsTheAdAndItsClicksOpenTheAd() {
        start()
        val frame = createView(1, "banner-1")
        // The banner's load is reported on its own channel, with the placement id as the argument.
        assertEquals(listOf("onAdLoaded banner-1"), app.received["adivery/banner_1"]!!.map { "${it.method} ${it.arguments}" })
        val adView = frame.getChildAt(0) as AdiveryNativeAdViewBase
        // Both of the ad view's first two children open the same click address in a new activity.
        for (part in 0..1) {
            adView.getChildAt(part).performClick()
            val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals("https://adivery.invalid/click/banner-1", opened.dataString)
        }
        // rewarded-1 is listed only by StartIO and AdMob, which serve no banners, so this view
        // gets only a reason, with no placement.
        createView(2, "rewarded-1")
        assertEquals(
            mapOf("reason" to "No ad network serves placement rewarded-1"),
            app.received["adivery/banner_2"]!!.single().arguments
        )
    }
}

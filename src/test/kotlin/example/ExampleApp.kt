package example

import adserver.AdServerStandIn
import android.widget.TextView
import com.startapp.sdk.adsbase.StandInStartApp
import com.valnotor.tapsellnativeads.AppHarness
import com.valnotor.tapsellnativeads.R
import io.flutter.plugin.common.StandardMessageCodec
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tapsell.nativeads.PluginState

/**
 * The example: plays the Dart side of the app and no more. It launches the app under Robolectric
 * against the stand-in servers, initializes the plugin, creates two native ad views (a zone the ad
 * server knows and one it does not), prints what comes back on each view's channel, disposes them,
 * and prints what the stand-in servers received; then it plays Adivery's ads the same way. Run: mvn -q test -Dtest=ExampleApp
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {
    @Test
    fun run() {
        val server = AppHarness.server
        AdServerStandIn.install(server, setOf("feed-zone"))
        val ntp = AppHarness.ntp
        val app = AppHarness.launch(emptyMap())

        println("initialize -> " + app.invoke("tapsell_native_ads", "initialize", mapOf("appId" to "example-app", "loggingEnabled" to true)))
        println("plugin ready: ${PluginState.sdkInitialized || PluginState.sdkReady}")

        val style = mapOf("backgroundColor" to 0xFFFFFFFF.toInt(), "titleColor" to 0xFF202020.toInt(), "bodyColor" to 0xFF606060.toInt(),
            "ctaBackgroundColor" to 0xFF1565C0.toInt(), "ctaTextColor" to 0xFFFFFFFF.toInt())
        println("create view 1 -> " + app.createView(1, mapOf("zoneId" to "feed-zone", "template" to "feed", "style" to style)))
        println("create view 2 -> " + app.createView(2, mapOf("zoneId" to "unknown-zone", "template" to "compact")))
        AppHarness.awaitUntil {
            app.view(1)!!.adView.findViewById<TextView>(R.id.tapsell_ad_title)!!.text.isNotEmpty() && app.messages(2).isNotEmpty()
        }
        for (id in 1..2) {
            val view = app.view(id)!!
            val title = view.adView.findViewById<TextView>(R.id.tapsell_ad_title)!!.text
            println("view $id (zone ${view.zoneId}): visible=${view.adView.isShown}, ad=${view.adId}, title=\"$title\"")
            app.messages(id).forEach { println("view $id <- $it") }
            println("dispose view $id -> " + app.disposeView(id))
        }

        // Metrix: Dart listens to its streams and sets a user attribute; the parcel goes out once the app pauses.
        val sessionIds = app.events("metrix/session_id")
        val sessionNumbers = app.events("metrix/session_number")
        val userIds = app.events("metrix/user_id")
        val attributions = app.events("metrix/attribution")
        println("metrix setUserAttributes -> " + app.invoke("metrix", "setUserAttributes", mapOf("attributes" to mapOf("plan" to "gold"))))
        app.controller.pause()
        AppHarness.awaitUntil { attributions.isNotEmpty() }
        println("metrix session id <- $sessionIds, number <- $sessionNumbers, user id <- $userIds, attribution <- $attributions")
        AppHarness.metrix.parcels().forEach { parcel ->
            @Suppress("UNCHECKED_CAST")
            println("Metrix server received a parcel: " + (parcel["messages"] as List<Map<String, Any?>>).map { it["type"] } + " stamped " + (parcel["metaData"] as Map<*, *>).keys)
        }

        println("ad and API servers received:")
        server.received.forEach { println("  ${it.method} /${it.path}${it.query?.let { q -> "?$q" } ?: ""}") }
        println("NTP server received ${ntp.requests.size} request(s)")

        // Adivery: a network list with Start.io placements and Adivery's own banner, as Adivery's server would send it.
        com.adivery.sdk.Adivery.networks = """[
            {"name": "StartIO", "adapter": "com.adivery.sdk.networks.startio.StartIOAdapter", "config": {"app_id": "example-startio"},
             "placements": ["rewarded-1", "interstitial-1", "unfilled-1"]},
            {"name": "Adivery", "placements": ["banner-1"]}]"""
        app.listen("adivery")
        val adivery = { method: String, args: Map<String, Any?> -> println("adivery $method $args -> " + app.invoke("adivery", method, args)) }
        adivery("initialize", mapOf("appId" to "example-adivery"))
        for (placement in listOf("rewarded-1", "interstitial-1")) {
            adivery(if (placement == "rewarded-1") "prepareRewardedAd" else "prepareInterstitialAd", mapOf("placementId" to placement))
            adivery("isLoaded", mapOf("placementId" to placement))
            adivery("show", mapOf("placementId" to placement))
            listOf(StandInStartApp::click, StandInStartApp::completeVideo, StandInStartApp::close).forEach { it(); AppHarness.settle() }
        }
        StandInStartApp.unfilledModes.add(com.startapp.sdk.adsbase.StartAppAd.AdMode.REWARDED_VIDEO)
        adivery("prepareRewardedAd", mapOf("placementId" to "unfilled-1"))
        app.listen("adivery/banner_3")
        val params = StandardMessageCodec.INSTANCE.encodeMessage(mapOf("placementId" to "banner-1"))!!.let { b -> ByteArray(b.remaining()).also { b.get(it) } }
        println("create banner view 3 -> " + app.invoke("flutter/platform_views", "create",
            mapOf("id" to 3, "viewType" to "adivery/banner_ad", "params" to params, "direction" to 1)))
        for (channel in listOf("adivery", "adivery/banner_3")) app.received[channel].orEmpty().forEach { println("$channel <- ${it.method} ${it.arguments}") }
    }
}

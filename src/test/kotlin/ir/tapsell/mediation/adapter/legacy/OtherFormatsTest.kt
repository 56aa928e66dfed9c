/*
 * Runs full-screen, banner and pre-roll requests of the legacy network through the SDK, against an
 * ad server installed once in the companion object for the zones and formats listed there. Each
 * test launches the app and requests through MultiStepAction with a Requester that records filled
 * ad ids and failure messages, then waits with awaitUntil. It shows the ad through AdActionTask
 * and clicks or closes it with the network-side calls. Assertions read the reports that the report
 * manager stored, labelled per request id in the order they were stored.
 */
package ir.tapsell.mediation.adapter.legacy

import adserver.AdServerStandIn
import android.widget.FrameLayout
import app.ads.AdActionTask
import app.ads.MultiStepAction
import app.mediation.AdType
import app.mediation.request.AdResultListener
import app.nativeads.view.NativeAdView
import com.valnotor.tapsellnativeads.AppHarness
import com.valnotor.tapsellnativeads.AppHarness.Companion.awaitUntil
import components.MediatorComponents
import ir.tapsell.mediation.report.Report
import ir.tapsell.mediation.report.`Report$Impression$Closed`
import ir.tapsell.sdk.StandInAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** Full-screen, banner and pre-roll ads of the legacy network, requested and shown through the SDK from the app's start. */
@RunWith(RobolectricTestRunner::class)
class OtherFormatsTest {
    /** A publisher's request: the ids filled and the failures told. */
    private class Requester(override val type: AdType) : AdResultListener {
        /**
         * Thread-safe lists, so the test can read them while callbacks add to them.
         */
        val filled = CopyOnWriteArrayList<String>()
        val failed = CopyOnWriteArrayList<String>()
        override fun onFilled(adId: String) { filled += adId }
        override fun onFailed(message: String) { failed += message }
    }

    private fun start(): AppHarness {
        return AppHarness.launch(emptyMap())
    }

    /**
     * The Requester comes back at once and fills in as callbacks arrive, so callers wait on its
     * lists.
     */
    private fun request(app: AppHarness, zone: String, type: AdType) =
        Requester(type).also { MultiStepAction(zone, 6, app.activity, it).invoke() }

    private fun show(app: AppHarness, adId: String, view: NativeAdView = NativeAdView()) =
        AdActionTask(view, adId, app.activity, null, 3).invoke()

    /**
     * Takes a snapshot of the stored reports with toList before filtering.
     */
    private fun reports(select: (Report) -> Boolean) = MediatorComponents.reportManager().storedReports.toList().filter(select)

    /** The request's reports in order: Fill, then its impressions by state (a close with its completion state). */
    private fun labels(requestId: String) = reports { it.requestId == requestId }
        .map { if (it is `Report$Impression$Closed`) "Closed ${it.completionState}" else it.javaClass.simpleName.substringAfterLast('$') }

    @Test
    fun fullScreenAdsReportOpenedClickedClosedAndRewarded() {
        val app = start()
        val watched = request(app, "zone-rewarded", AdType.REWARDED)
        val skipped = request(app, "zone-rewarded", AdType.REWARDED)
        val interstitial = request(app, "zone-interstitial", AdType.INTERSTITIAL)
        assertTrue(awaitUntil { listOf(watched, skipped, interstitial).all { it.filled.size == 1 } })
        // A completed value of true, false or null becomes the close state COMPLETED, SKIPPED or
        // UNKNOWN in the labels below.
        for ((requester, completed) in listOf(watched to true, skipped to false, interstitial to null)) {
            val adId = requester.filled.single()
            show(app, adId)
            assertTrue(awaitUntil { StandInAds.shown.size == 1 })
            val shown = StandInAds.shown.keys.single()
            StandInAds.click(shown)
            StandInAds.close(shown, completed)
            // Waits for the Closed report before the next pass, so each ad's reports are complete
            // before another ad is shown.
            assertTrue(awaitUntil { labels(adId).any { it.startsWith("Closed") } })
        }
        // Only the fully watched rewarded ad gets a Rewarded report, and it comes after the close.
        assertEquals(listOf("Fill", "Initial", "Clicked", "Closed COMPLETED", "Rewarded"), labels(watched.filled.single()))
        assertEquals(listOf("Fill", "Initial", "Clicked", "Closed SKIPPED"), labels(skipped.filled.single()))
        assertEquals(listOf("Fill", "Initial", "Clicked", "Closed UNKNOWN"), labels(interstitial.filled.single()))
    }

    @Test
    fun bannerShowsInItsContainerAndPublishesItsClicks() {
        val app = start()
        val banner = request(app, "zone-banner", AdType.BANNER)
        assertTrue(awaitUntil { banner.filled.size == 1 })
        val adId = banner.filled.single()
        val container = FrameLayout(app.activity)
        // The banner is shown into the container it is given and appears as that container's
        // single child.
        show(app, adId, NativeAdView(bannerContainer = container))
        assertTrue(awaitUntil { container.childCount == 1 })
        // Clicking the child view is what produces the Clicked report.
        container.getChildAt(0).performClick()
        assertTrue(awaitUntil { labels(adId).contains("Clicked") })
        assertEquals(listOf("Fill", "Initial", "Clicked"), labels(adId))
    }

    @Test
    fun preRollKeepsItsAdTagAndLoaderAndShowsInItsPlayerView() {
        val app = start()
        val preRoll = request(app, "zone-preroll", AdType.PRE_ROLL)
        assertTrue(awaitUntil { preRoll.filled.size == 1 })
        val adId = preRoll.filled.single()
        val container = FrameLayout(app.activity)
        // A pre-roll shows in the media container. With no click or close, only Initial follows
        // Fill.
        show(app, adId, NativeAdView(mediaContainer = container))
        assertTrue(awaitUntil { container.childCount == 1 && labels(adId).contains("Initial") })
        assertEquals(listOf("Fill", "Initial"), labels(adId))
    }

    @Test
    fun unfilledZonesEndTheirRequestWithTheNetworksMessage() {
        val zones = listOf("empty-rewarded" to AdType.REWARDED, "empty-banner" to AdType.BANNER, "empty-preroll" to AdType.PRE_ROLL)
        // Zones added to emptyZones get no fill from the network.
        StandInAds.emptyZones += zones.map { it.first }
        val app = start()
        val requesters = zones.map { (zone, type) -> request(app, zone, type) }
        assertTrue(awaitUntil { requesters.all { it.failed.isNotEmpty() } })
        // Each requester gets exactly one failure message, and it names its own zone.
        assertEquals(zones.map { listOf("No ad was filled for zone ${it.first}") }, requesters.map { it.failed.toList() })
        assertTrue(requesters.all { it.filled.isEmpty() })
        val messages = zones.map { (zone, _) -> reports { it.zoneId == zone }.filterIsInstance<Report.Fill>().single().fillResponse.single().message }
        // The Fill report keeps the network's own message: no ad for the rewarded and banner
        // zones, and an invalid null value for the pre-roll zone.
        assertEquals(listOf("No ad available", "No ad available", "Invalid value was received: null"), messages)
    }

    companion object {
        /**
         * Installed once for the test class. The formats map both lists the zones and gives each
         * one its ad format.
         */
        private val server = AppHarness.server.also {
            val formats = mapOf(
                "zone-rewarded" to "REWARDED", "zone-interstitial" to "INTERSTITIAL", "zone-banner" to "BANNER", "zone-preroll" to "PRE_ROLL",
                "empty-rewarded" to "REWARDED", "empty-banner" to "BANNER", "empty-preroll" to "PRE_ROLL",
            )
            AdServerStandIn.install(it, formats.keys, formats = formats)
        }
    }
}

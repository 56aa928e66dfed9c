// Stand-in for the legacy Tapsell ad SDK (ir.tapsell.sdk), which no registry serves. An ad service is
// not rebuilt: this fills each request with an ad made from the request, on the main thread, with no
// network (a zone in StandInAds.emptyZones goes unfilled); a shown full-screen ad waits for the user's
// click and close (StandInAds.click, close); only the members the legacy adapter calls.
package ir.tapsell.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import ir.tapsell.sdk.models.SdkPlatformEnum
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Request callbacks: [onAdAvailable] with the filled ad's id, or [onError]. */
abstract class TapsellAdRequestListener {
    open fun onAdAvailable(zoneId: String?) {}
    open fun onError(error: String?) {}
}

/** Show callbacks of a full-screen ad. */
abstract class TapsellAdShowListener {
    open fun onOpened() {}
    open fun onClosed() {}
    open fun onAdClicked() {}
    open fun onError(message: String) {}
    open fun onRewarded(completed: Boolean) {}
}

/** The platforms a request comes from. */
class TapsellAdRequestOptions {
    private var sdkPlatform: SdkPlatformEnum? = null
    private var devPlatform: String? = null

    fun setSdkPlatform(platform: SdkPlatformEnum) { sdkPlatform = platform }
    fun setDevPlatform(platform: String) { devPlatform = platform }
}

object Tapsell {
    /** Fills a full-screen request for [zoneId]. */
    @JvmStatic
    fun requestAd(context: Context, zoneId: String, options: TapsellAdRequestOptions, listener: TapsellAdRequestListener) {
        if (zoneId in StandInAds.emptyZones) return StandInAds.post { listener.onError("No ad available") }
        val ad = StandInAds.create(zoneId)
        StandInAds.post { listener.onAdAvailable(ad.id) }
    }

    /** Shows the full-screen ad [adId]: it opens; the user's click and close come through [StandInAds]. */
    @JvmStatic
    fun showAd(context: Context, zoneId: String, adId: String, listener: TapsellAdShowListener) {
        if (StandInAds.find(adId) == null) return StandInAds.post { listener.onError("No ad $adId for zone $zoneId") }
        StandInAds.shown[adId] = listener
        StandInAds.post { listener.onOpened() }
    }
}

/** An ad of the stand-in: its id and texts come from the request's zone. */
class StandInAd(val id: String, val zoneId: String) {
    val title = "Ad for zone $zoneId"
    val description = "Tapsell ad $id"
    val callToAction = "Open"
    val sponsored = "Tapsell"
    /** A colour made from the id, drawn in place of the ad's images. */
    val color = 0xFF000000.toInt() or (id.hashCode() and 0xFFFFFF)
}

/** The ads the stand-in has filled, by id. */
object StandInAds {
    private val counter = AtomicInteger()
    private val ads = ConcurrentHashMap<String, StandInAd>()
    private val main = Handler(Looper.getMainLooper())

    fun create(zoneId: String): StandInAd =
        StandInAd("$zoneId-${counter.incrementAndGet()}", zoneId).also { ads[it.id] = it }

    fun find(id: String?): StandInAd? = id?.let { ads[it] }

    /** Zones the network has no ad for: their full-screen, banner and pre-roll requests go unfilled. */
    val emptyZones: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The full-screen ads on screen, by id, with their show listeners. */
    val shown = ConcurrentHashMap<String, TapsellAdShowListener>()

    /** The user clicks the shown ad [id]. */
    fun click(id: String) = shown[id]?.let { post { it.onAdClicked() } }

    /** The user closes the shown ad [id]; a rewarded video first tells whether it was [watched] to the end. */
    fun close(id: String, watched: Boolean? = null) = shown.remove(id)?.let {
        post { watched?.let(it::onRewarded); it.onClosed() }
    }

    /** Calls back later on the main thread, as the SDK does. */
    fun post(callback: () -> Unit) {
        main.post(callback)
    }
}

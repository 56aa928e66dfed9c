// Stand-in for the legacy Tapsell SDK's pre-roll request (ir.tapsell.sdk.preroll), an ad service not served by any
// registry: it answers with an ad made from the request and an IMA loader, with no network.
package ir.tapsell.sdk.preroll

import android.content.Context
import android.view.ViewGroup
import ir.tapsell.sdk.StandInAds
import ir.tapsell.sdk.preroll.ima.ImaAdsLoader

object TapsellPreroll {
    /**
     * Requests a pre-roll ad of [zoneId] for [playerView]: [onAdTag] gets the ad's tag URL (null for a
     * zone with no ad), then [listener] the IMA loader made for the player view.
     */
    @JvmStatic
    fun requestAd(context: Context, zoneId: String, playerView: ViewGroup, listener: TapsellPrerollAdsLoaderListener, onAdTag: (String?) -> Unit) {
        if (zoneId in StandInAds.emptyZones) return StandInAds.post { onAdTag(null) }
        val ad = StandInAds.create(zoneId)
        StandInAds.post {
            onAdTag("https://ads.invalid/vast/${ad.id}")
            listener.onAdsLoaderCreated(ImaAdsLoader())
        }
    }
}

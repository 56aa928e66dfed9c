// Stand-in for the legacy Tapsell SDK's pre-roll listener (ir.tapsell.sdk.preroll), not served by any registry.
package ir.tapsell.sdk.preroll

import ir.tapsell.sdk.preroll.ima.ImaAdsLoader

/** Told of the IMA ads loader made for a pre-roll request. */
interface TapsellPrerollAdsLoaderListener {
    fun onAdsLoaderCreated(adsLoader: ImaAdsLoader)
}

/*
 * Adapts one ImaAdsLoader to media3's AdsLoader.Provider and returns that same loader for every ad
 * configuration.
 */
package app.nativeads.bridge

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.source.ads.AdsLoader
import ir.tapsell.sdk.preroll.ima.ImaAdsLoader

class ImaAdsLoaderProvider
    (val adsLoader: ImaAdsLoader) :
    AdsLoader.Provider {
    override fun getAdsLoader(configuration: MediaItem.AdsConfiguration): AdsLoader = adsLoader
}

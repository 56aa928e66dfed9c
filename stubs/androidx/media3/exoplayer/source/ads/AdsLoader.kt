// Stand-in for media3's AdsLoader (androidx.media3.exoplayer.source.ads), not served by Maven Central.
package androidx.media3.exoplayer.source.ads

import androidx.media3.common.MediaItem

/** Loads the ads of a media item. */
interface AdsLoader {
    /** Gives the loader for an item's ads configuration. */
    fun interface Provider {
        fun getAdsLoader(configuration: MediaItem.AdsConfiguration): AdsLoader
    }
}

/** Stand-in for media3's AdsMediaSource: its ads loader start step. */
class AdsMediaSource(@JvmField val loader: AdsLoader?) {
    @JvmField var started = false

    companion object {
        @JvmStatic
        fun d(source: AdsMediaSource) {
            source.started = true
        }
    }
}

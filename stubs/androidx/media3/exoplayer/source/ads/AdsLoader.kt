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

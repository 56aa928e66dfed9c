// Stand-in for media3's DefaultMediaSourceFactory (androidx.media3.exoplayer.source), not served by Maven
// Central: it keeps the components ads are inserted with; it builds no media sources.
package androidx.media3.exoplayer.source

import android.content.Context
import androidx.media3.common.AdViewProvider
import androidx.media3.exoplayer.source.ads.AdsLoader

class DefaultMediaSourceFactory(val context: Context) {
    var adsLoaderProvider: AdsLoader.Provider? = null
        private set
    var adViewProvider: AdViewProvider? = null
        private set

    fun setLocalAdInsertionComponents(adsLoaderProvider: AdsLoader.Provider, adViewProvider: AdViewProvider) = apply {
        this.adsLoaderProvider = adsLoaderProvider
        this.adViewProvider = adViewProvider
    }
}

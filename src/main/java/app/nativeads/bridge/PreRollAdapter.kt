package app.nativeads.bridge

import androidx.media3.exoplayer.ExoPlayer
import ir.tapsell.sdk.preroll.ima.ImaAdsLoader

/**
 * The legacy adapter's pre-roll side, keyed by mediation request id: the players the ads play in,
 * the IMA loaders made for them and the ad-tag URLs received (AdActionTask 7).
 */
class PreRollAdapter {
    val players = LinkedHashMap<String, ExoPlayer>()
    val adsLoaders = LinkedHashMap<String, ImaAdsLoader>()
    val values = LinkedHashMap<String, String>()
}

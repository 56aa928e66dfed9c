// Stand-in for the legacy Tapsell SDK's IMA ads loader (ir.tapsell.sdk.preroll.ima), an ad service not
// served by any registry: a media3 AdsLoader that inserts no ads.
package ir.tapsell.sdk.preroll.ima

import androidx.media3.exoplayer.source.ads.AdsLoader

/** The ads loader a pre-roll request hands to the player's media source factory. */
class ImaAdsLoader : AdsLoader

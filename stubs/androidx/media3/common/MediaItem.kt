// Stand-in for media3's MediaItem and AdViewProvider (androidx.media3.common), not served by Maven Central.
package androidx.media3.common

import android.net.Uri
import android.view.ViewGroup

class MediaItem {
    /** Where a media item's ads come from. */
    class AdsConfiguration(val adTagUri: Uri)
}

/** Gives the view group ad overlays are shown in. */
fun interface AdViewProvider {
    fun getAdViewGroup(): ViewGroup
}

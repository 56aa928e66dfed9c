// Stand-in for the legacy Tapsell SDK's banner view (ir.tapsell.sdk.bannerads), not served by any registry.
package ir.tapsell.sdk.bannerads

import android.content.Context
import android.widget.FrameLayout

/** A banner ad's view. */
class TapsellBannerView(context: Context) : FrameLayout(context)

/** Banner request and show callbacks. */
interface TapsellBannerViewEventListener {
    fun onRequestFilled()
    fun onNoAdAvailable()
    fun onError(message: String)
    fun onNoNetwork()
    fun onAdClicked()
    fun onHideBannerView()
}

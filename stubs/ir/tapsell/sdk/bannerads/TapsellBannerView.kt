// Stand-in for the legacy Tapsell SDK's banner view (ir.tapsell.sdk.bannerads), not served by any registry: it
// fills a banner with an ad made from the request, with no network.
package ir.tapsell.sdk.bannerads

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import ir.tapsell.sdk.StandInAds

/** A banner ad's view: it loads a zone's banner (an image of the ad's colour) and reports its clicks. */
class TapsellBannerView(context: Context) : FrameLayout(context) {
    private var listener: TapsellBannerViewEventListener? = null

    fun setEventListener(listener: TapsellBannerViewEventListener) {
        this.listener = listener
    }

    fun loadAd(context: Context, zoneId: String) {
        if (zoneId in StandInAds.emptyZones) return StandInAds.post { listener?.onNoAdAvailable() }
        val ad = StandInAds.create(zoneId)
        StandInAds.post {
            removeAllViews()
            addView(ImageView(context).apply { setImageDrawable(ColorDrawable(ad.color)); contentDescription = ad.title })
            setOnClickListener { listener?.onAdClicked() }
            listener?.onRequestFilled()
        }
    }
}

/** Banner request and show callbacks. */
interface TapsellBannerViewEventListener {
    fun onRequestFilled()
    fun onNoAdAvailable()
    fun onError(message: String)
    fun onNoNetwork()
    fun onAdClicked()
    fun onHideBannerView()
}

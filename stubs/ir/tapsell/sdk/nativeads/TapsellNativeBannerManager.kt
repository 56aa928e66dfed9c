// Stand-in for the legacy Tapsell SDK's native banner ads (ir.tapsell.sdk.nativeads), not served by any
// registry: it fills requests with ads made from the request and binds them into the template it inflates.
package ir.tapsell.sdk.nativeads

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ir.tapsell.sdk.StandInAd
import ir.tapsell.sdk.StandInAds
import ir.tapsell.sdk.TapsellAdRequestListener
import ir.tapsell.sdk.models.SdkPlatformEnum

/** Show callbacks of a native banner ad. */
interface NativeAdShowListener {
    fun onAdClicked()
    fun onShowFailure(exception: java.lang.Exception)
}

/** A template inflated into a parent, with the ids of the views an ad is bound into. */
class NativeTemplate(val root: View, private val ids: Map<String, Int>) {
    private fun <T : View> view(key: String): T? = ids[key]?.let { root.findViewById<T>(it) }

    /** Puts [ad]'s texts and images into the template's views; a click on any of them runs [onClick]. */
    fun bind(ad: StandInAd, onClick: () -> Unit) {
        val clickListener = View.OnClickListener { onClick() }
        mapOf("title" to ad.title, "description" to ad.description, "cta" to ad.callToAction, "sponsored" to ad.sponsored)
            .forEach { (key, text) -> view<TextView>(key)?.apply { this.text = text; setOnClickListener(clickListener) } }
        listOf("logo", "banner").forEach { key ->
            view<ImageView>(key)?.apply { setImageDrawable(ColorDrawable(ad.color)); setOnClickListener(clickListener) }
        }
        view<View>("video")?.setOnClickListener(clickListener)
    }

    companion object {
        fun inflate(context: Context, template: Int, parent: ViewGroup?, ids: Map<String, Int>) =
            NativeTemplate(LayoutInflater.from(context).inflate(template, parent, parent != null), ids)
    }
}

/** A native banner template ready for an ad ([bindAd]). */
class TapsellNativeBannerManager private constructor(
    private val template: NativeTemplate,
    private val showListener: NativeAdShowListener?,
) {
    class Builder {
        private var parent: ViewGroup? = null
        private var showListener: NativeAdShowListener? = null
        private var template = 0
        private val ids = HashMap<String, Int>()

        fun setParentView(parent: ViewGroup) = apply { this.parent = parent }
        fun withShowListener(listener: NativeAdShowListener) = apply { showListener = listener }
        fun setContentViewTemplate(layout: Int) = apply { template = layout }
        fun setBannerId(id: Int) = apply { ids["banner"] = id }
        fun setLogoId(id: Int) = apply { ids["logo"] = id }
        fun setTitleId(id: Int) = apply { ids["title"] = id }
        fun setDescriptionId(id: Int) = apply { ids["description"] = id }
        fun setCTAButtonId(id: Int) = apply { ids["cta"] = id }
        fun setSponsoredId(id: Int) = apply { ids["sponsored"] = id }

        fun inflateTemplate(context: Context) =
            TapsellNativeBannerManager(NativeTemplate.inflate(context, template, parent, ids), showListener)
    }

    companion object {
        @JvmStatic
        fun getAd(context: Context, zoneId: String, sdkPlatform: SdkPlatformEnum, devPlatform: String, listener: TapsellAdRequestListener) =
            getMultipleAds(context, zoneId, 1, sdkPlatform, devPlatform, listener)

        /** Fills [count] ads for [zoneId], each told to [listener] by its id. */
        @JvmStatic
        fun getMultipleAds(
            context: Context, zoneId: String, count: Int, sdkPlatform: SdkPlatformEnum, devPlatform: String,
            listener: TapsellAdRequestListener
        ) {
            repeat(count) {
                val ad = StandInAds.create(zoneId)
                StandInAds.post { listener.onAdAvailable(ad.id) }
            }
        }

        /** Binds the ad [adId] into [manager]'s template; an unknown id is a show failure. */
        @JvmStatic
        fun bindAd(context: Context, manager: TapsellNativeBannerManager, zoneId: String, adId: String?) {
            val ad = StandInAds.find(adId)
            if (ad == null) {
                manager.showListener?.onShowFailure(IllegalStateException("No ad $adId for zone $zoneId"))
                return
            }
            manager.template.bind(ad) { manager.showListener?.onAdClicked() }
        }
    }
}

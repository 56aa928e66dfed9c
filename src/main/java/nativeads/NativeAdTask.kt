/*
 * Handles one result of a view's native ad request on the plugin's side. It first cancels the
 * request's pending timeout. Then it does one of two things: it binds the filled ad to the view's
 * template and shows it, or it sends the view a failure. Showing records the ad id, wires the
 * template's child views into a NativeAdView binding, and hands that binding to AdActionTask. It
 * then applies the view's optional style and makes the template visible.
 */
package nativeads

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import app.ads.AdActionTask
import app.nativeads.view.NativeAdView
import com.valnotor.tapsellnativeads.R
import com.valnotor.tapsellnativeads.TapsellNativeAdView
import ir.tapsell.sdk.N_2
import tapsell.nativeads.PluginState

/**
 * The plugin's handling of one result of its view's ad request: kind 2 shows the filled ad [value]
 * in the view's template, kind 0 reports a failed show with its message, and the zone form reports
 * that no ad filled the zone [value]. Each ends the request's timeout.
 */
class NativeAdTask(private val view: TapsellNativeAdView, private val kind: Int, private val value: String?) : () -> Unit {
    /**
     * Fixes kind at 1, so invoke falls to the else branch and reports "noFill", with value holding
     * the zone id.
     */
    constructor(zoneId: String, view: TapsellNativeAdView) : this(view, 1, zoneId)

    override fun invoke() {
        // Removing the posted runnable before dispatching keeps the timeout from sending a second
        // failure for this request. The timeout runnable also nulls the field itself, so a null
        // here means it already ran or was never posted.
        view.timeoutTask?.let { view.mainHandler.removeCallbacks(it) }
        view.timeoutTask = null
        when (kind) {
            // A kind-2 result must carry the ad id; a null value throws here.
            2 -> show(value!!)
            // A null message falls back to the fixed "showFailed" reason.
            0 -> view.sendFailure(value ?: "showFailed")
            else -> {
                PluginState.logDebug("No ad was filled for zone $value.")
                view.sendFailure("noFill")
            }
        }
    }

    private fun show(adId: String) {
        view.adId = adId
        // The template must already contain every id looked up below; findViewById yields null for
        // any it lacks, and the styling step tolerates those nulls.
        val root = view.adView
        // The one media group fills both the banner and the media slots of the binding.
        val media = root.findViewById<android.view.ViewGroup>(R.id.tapsell_ad_media)
        val binding = NativeAdView(
            imageView = root.findViewById(R.id.tapsell_ad_image),
            titleView = root.findViewById(R.id.tapsell_ad_title),
            bodyView = root.findViewById(R.id.tapsell_ad_body),
            callToActionButton = root.findViewById(R.id.tapsell_ad_cta),
            footerView = root.findViewById(R.id.tapsell_ad_sponsored),
            bannerContainer = media,
            mediaContainer = media,
        )
        AdActionTask(binding, adId, PluginState.activity, N_2(view), 3).invoke()
        // Styling happens only when the view has a style; otherwise the template keeps its own
        // look.
        view.style?.let { applyStyle(it, binding) }
        root.visibility = View.VISIBLE
        PluginState.logDebug("Showing native ad $adId (zoneId=${view.zoneId}).")
    }

    private fun applyStyle(style: AdStyle, binding: NativeAdView) {
        val metrics = view.adView.resources.displayMetrics
        // Converts density-independent values to pixels with the view's display metrics; for
        // example, 8f at density 2.0 gives 16 px.
        fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics)
        view.adView.background = GradientDrawable().apply {
            setColor(style.backgroundColor)
            cornerRadius = dp(style.cornerRadius)
            // The border is always 1 dp, truncated to whole pixels, so at density 1.5 it is 1 px;
            // no border is drawn without a border colour.
            style.borderColor?.let { setStroke(dp(1f).toInt(), it) }
        }
        binding.titleView?.setTextColor(style.titleColor)
        binding.bodyView?.setTextColor(style.bodyColor)
        // The sponsored label keeps its template colour unless the style sets one.
        style.sponsoredLabelColor?.let { binding.footerView?.setTextColor(it) }
        binding.callToActionButton?.apply {
            setTextColor(style.ctaTextColor)
            background = GradientDrawable().apply {
                setColor(style.ctaBackgroundColor)
                // Without a CTA corner radius, the new GradientDrawable keeps its default square
                // corners.
                style.ctaCornerRadius?.let { cornerRadius = dp(it) }
            }
        }
    }
}

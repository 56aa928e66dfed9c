package app.nativeads.bridge

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.ads.AdActionTask
import app.ads.AdProvider
import app.bridge.NativeAdViewListener
import app.nativeads.view.NativeAdView
import ir.tapsell.mediation.adapter.legacy.R
import ir.tapsell.mediation.adapter.legacy.adaptation.ntv.NativeBannerShowListener
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager

/**
 * Bridge that binds a Tapsell native banner ad to an Android view hierarchy.
 */
class NativeBannerProvider(
    token: Int
) : AdProvider(
    token
) {
    /**
     * Inflates the native banner template into its container and binds the loaded ad to it.
     * @param executor Activity context used by the Tapsell SDK.
     * @param adId Key of the request being shown.
     * @param requestState Loaded ad info holding the zone ID and the Tapsell ad ID.
     * @param view Container that owns the native banner view.
     * @param listener Listener notified of show events.
     * @param bindTask Task run once the ad has been bound.
     */
    override fun showAd(
        executor: Activity,
        adId: String,
        requestState: NativeAdInfo,
        view: FrameLayout,
        listener: NativeAdViewListener?,
        bindTask: AdActionTask
    ) {
        // The view IDs must exist in R.layout.native_layout, which is inflated with the executor.
        val nativeAdViewManager=  TapsellNativeBannerManager.Builder()
            .setParentView(view)
            .withShowListener(
                NativeBannerShowListener(listener)
            )
            .setContentViewTemplate(R.layout.native_layout)
            .setBannerId(NativeViewIds.banner)
            .setLogoId(NativeViewIds.logo)
            .setTitleId(NativeViewIds.title)
            .setDescriptionId(NativeViewIds.description)
            .setCTAButtonId(NativeViewIds.ctaButton)
            .setSponsoredId(NativeViewIds.sponsored)
            .inflateTemplate(executor)
        // info must be a String or null or the cast throws.
        TapsellNativeBannerManager.bindAd(
            executor, nativeAdViewManager, requestState.zoneId, requestState.info as String?
        )
        // Runs only after bindAd returns.
        bindTask.invoke()
    }
    /**
     * Also drops the request from the pending request IDs.
     */
    override fun discardRequest(requestId: String) {
        // Also removing it from pendingIds stops a discarded request from being given a later batch
        // result by AdResultTask.
        super.discardRequest(requestId)
        pendingIds.remove(requestId)
    }

    override fun bindAdView(view: FrameLayout, adView: NativeAdView) {
        // Without a banner container there is nothing to attach.
        val overlayContainer = adView.bannerContainer ?: return
        // The banner ImageView is moved into the container only when it has a drawable. Clicks on
        // the container are forwarded to it.
        val attached = view.findViewById<ImageView>(NativeViewIds.banner)?.let {
            val drawable = AdProvider.drawableOf(it)
            if (drawable != null) {
                AdProvider.detachFromParent(it)
                overlayContainer.addView(it)
                overlayContainer.setOnClickListener(
                    ClickForwarder(it, 0)
                )
                Unit
            } else {
                null
            }
        }
        // A missing banner or drawable hides the container. INVISIBLE still keeps its layout
        // space.
        if (attached == null) overlayContainer.visibility = View.INVISIBLE
    }

}

package app.nativeads.bridge

import android.app.Activity
import android.widget.FrameLayout
import app.ads.AdActionTask
import app.ads.AdProvider
import app.bridge.NativeAdViewListener
import app.nativeads.view.NativeAdView

internal class CreateNativeViewTask(
    private val activity: Activity,
    private val provider: AdProvider,
    private val adId: String,
    private val requestState: NativeAdInfo,
    private val listener: NativeAdViewListener?,
    private val shownState: NativeAdView?
) : () -> Unit {
    override fun invoke() {
        val view = FrameLayout(activity)
        // The view is registered before showAd so RemoveViewTask type 0 can find and clear it.
        // It replaces any earlier view under the same adId.
        provider.adViews[adId] = view
        provider.showAd(
            activity,
            adId,
            requestState,
            view,
            listener,
            AdActionTask(
                provider,
                view,
                shownState,
                listener,
                5
            )
        )
    }
}

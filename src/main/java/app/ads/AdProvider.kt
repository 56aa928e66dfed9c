package app.ads

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.bridge.NativeAdViewListener
import app.nativeads.bridge.NativeAdInfo
import app.nativeads.bridge.RemoveViewTask
import app.nativeads.view.NativeAdView
import com.google.android.gms.internal.measurement.SdkExecutors

/**
 * Base of the legacy adapter's native providers: the views shown, the request ids waiting for a
 * fill and the loaded ads, each keyed by the mediation request id.
 */
abstract class AdProvider(@Suppress("UNUSED_PARAMETER") token: Int) {
    val adViews = LinkedHashMap<String, FrameLayout>()
    val pendingIds = LinkedHashSet<String>()
    val loadedAdsData = LinkedHashMap<String, NativeAdInfo>()

    /** Renders the loaded ad [requestState] into [view], then runs [bindTask] (AdActionTask kind 5). */
    abstract fun showAd(
        executor: Activity,
        adId: String,
        requestState: NativeAdInfo,
        view: FrameLayout,
        listener: NativeAdViewListener?,
        bindTask: AdActionTask
    )

    /** Moves what the subclass renders besides the texts into the publisher's [adView]. */
    abstract fun bindAdView(view: FrameLayout, adView: NativeAdView)

    open fun discardRequest(requestId: String) {
        loadedAdsData.remove(requestId)
    }

    /** Frees the loaded ad and clears its view (RemoveViewTask kind 0, on the main thread). */
    open fun destroyAd(zoneId: String) {
        loadedAdsData.remove(zoneId)
        SdkExecutors.v(RemoveViewTask(this, zoneId, 0))
    }

    companion object {
        /** Removes [view] from its parent and returns that parent with the view's index, or null. */
        @JvmStatic
        fun detachFromParent(view: View): Pair<ViewGroup, Int>? {
            val parent = view.parent as? ViewGroup ?: return null
            val index = parent.indexOfChild(view)
            parent.removeView(view)
            return Pair(parent, index)
        }

        @JvmStatic
        fun drawableOf(view: ImageView): Drawable? = view.drawable
    }
}

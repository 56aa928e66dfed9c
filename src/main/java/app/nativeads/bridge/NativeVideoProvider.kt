/*
 * Shows Tapsell native video ads in a host layout and keeps their playback in step with the app
 * lifecycle. showAd attaches the ad, runs the bind task, then subscribes NativeAdFunction handlers
 * of kind 0 and 1 to pause and resume events. Through userPausedIds, a video that the viewer
 * paused stays paused after the activity resumes. bindAdView moves the loaded video frame into the
 * native ad view's media container.
 */
package app.nativeads.bridge

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.ads.AdActionTask
import app.ads.AdProvider
import app.bridge.NativeAdViewListener
import ir.metrix.referrer.MediationAdListener
import app.nativeads.view.NativeAdView
import com.google.android.gms.internal.measurement.SdkExecutors
import ir.tapsell.mediation.adapter.legacy.adaptation.ntv.NativeVideoShowListener
import lifecycle.LifecycleState
import subscriptions.Subscriptions
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAd
import ui.ClickHandler

/**
 * appLifecycleNotifier supplies the pause and resume event streams that showAd subscribes to.
 */
class NativeVideoProvider(
    val appLifecycleNotifier: LifecycleState,
) : AdProvider(2) {

    /**
     * Shared with NativeAdFunction, which adds a zone here when its video is already paused at
     * activity pause and checks this set before resuming.
     */
    val userPausedIds = HashSet<String>()

    override fun bindAdView(layout: FrameLayout, view: NativeAdView) {
        // Without a media container nothing is bound. If the layout has a video frame, it is moved
        // into the container only when detachFromParent returns non-null, and container clicks go
        // to ClickHandler kind 8.
        view.mediaContainer?.let { viewGroup ->
            val group = layout.findViewById<FrameLayout>(NativeViewIds.video)
            group?.let { videoLayout ->
                AdProvider.detachFromParent(videoLayout)?.let {
                    viewGroup.addView(videoLayout)
                    viewGroup.setOnClickListener(ClickHandler(videoLayout, 8))
                }
                // Returning Unit limits the elvis branch to a missing video frame, even when
                // detachFromParent gives null.
                Unit
            } ?: run {
                viewGroup.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Drops the zone's pause record so a later ad in this zone starts fresh. RemoveViewTask
     * kind 1 then goes to SdkExecutors.d.
     */
    override fun destroyAd(zoneId: String) {
        super.destroyAd(zoneId)
        userPausedIds.remove(zoneId)
        SdkExecutors.d(RemoveViewTask(this, zoneId, 1))
    }

    override fun showAd(
        activity: Activity,
        zoneId: String,
        zoneInfo: NativeAdInfo,
        zoneView: FrameLayout,
        listener: NativeAdViewListener?,
        bindTask: AdActionTask,
    ) {
        val videoAd = zoneInfo.info as TapsellNativeVideoAd
        videoAd.setShowListener(NativeVideoShowListener(listener))
        videoAd.addToParentView(zoneView)
        // The ad is bound only after it is in zoneView.
        bindTask()
        Subscriptions.subscribe(
            appLifecycleNotifier.pauseEvents,
            NativeAdFunction(
                this,
                activity,
                zoneId,
                zoneInfo,
                0
            )
        )
        val resumedFunction = NativeAdFunction(
            this,
            activity,
            zoneId,
            zoneInfo,
            1
        )
        Subscriptions.subscribe(appLifecycleNotifier.resumeEvents, resumedFunction)
    }

    companion object {

        /**
         * Reports [message] for the oldest id in pendingIds and drops that id. An empty pendingIds reports
         * nothing.
         */
        @JvmStatic
        fun reportToNextZone(
            provider: NativeVideoProvider,
            message: String,
            listener: MediationAdListener
        ) {
            provider.pendingIds.firstOrNull()?.let { zoneId ->
                listener.d(zoneId, message)
                // RemoveViewTask kind 1 for the reported zone goes to SdkExecutors.d.
                SdkExecutors.d(RemoveViewTask(provider, zoneId, 1))
            }
        }
    }
}

package app.nativeads.bridge

import android.view.View
import android.widget.FrameLayout
import app.adapter.AdProvider
import app.bridge.AppLifecycleNotifier
import app.bridge.NativeAdViewListener
import app.event.EventStream
import app.host.HostActivity
import app.listener.ViewClickListener
import app.mediation.request.MediationAdListener
import app.mediation.task.DeferredAction
import app.nativeads.view.NativeAdView
import app.observe.subscribe
import com.google.android.gms.internal.measurement.H1_2
import ir.tapsell.mediation.adapter.legacy.adaptation.ntv.`NativeVideoProvider$showDummyAd$1$1`
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAd

class NativeVideoProvider(
    val appLifecycleNotifier: AppLifecycleNotifier,
) : AdProvider(2) {

    /**
     * Zones whose video was paused when their activity paused. Their video is not resumed when the
     * activity returns.
     */
    val activeZones = HashSet<String>()

    /**
     * Moves the template's video frame into the view's media container. A null container does
     * nothing. No video frame in the template makes the container INVISIBLE, which still takes
     * space.
     */
    override fun attachMediaView(layout: FrameLayout, view: NativeAdView) {
        view.mediaContainer?.let { viewGroup ->
            val group = layout.findViewById<FrameLayout>(NativeViewIds.videoId)
            group?.let { videoLayout ->
                AdProvider.detachFromParent(videoLayout)?.let {
                    // Only added when detachFromParent returns a view. Otherwise the container is
                    // left as it was.
                    viewGroup.addView(videoLayout)
                    viewGroup.setOnClickListener(ViewClickListener(videoLayout, 8))
                }
            } ?: run {
                viewGroup.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Drops the zone's pause record so a later ad in this zone starts fresh. ProviderZoneAction
     * kind 1 then goes to H1_2.d.
     */
    override fun destroyAd(zoneId: String) {
        super.destroyAd(zoneId)
        activeZones.remove(zoneId)
        H1_2.d(ProviderZoneAction(this, zoneId, 1))
    }

    override fun showDummyAd(
        activity: HostActivity,
        zoneId: String,
        zoneInfo: NativeAdInfo,
        zoneView: FrameLayout,
        listener: NativeAdViewListener,
        destroyDialog: DeferredAction,
    ) {
        val dummyAdView = (zoneInfo.info as TapsellNativeVideoAd)
        // The show listener is set before the ad is attached to zoneView, so it is in place during
        // attachment.
        dummyAdView.setShowListener(`NativeVideoProvider$showDummyAd$1$1`(listener))
        dummyAdView.addToParentView(zoneView)
        // The dialog is destroyed only after the ad is in zoneView.
        destroyDialog()
        (appLifecycleNotifier.activityPaused as EventStream).subscribe(
            NativeAdFunction(
                this,
                activity,
                zoneId,
                zoneInfo,
                0
            )
        )
        // Each call adds one pause and one resume subscriber for this zone.
        val resumedFunction = NativeAdFunction(
            this,
            activity,
            zoneId,
            zoneInfo,
            1
        )
        (appLifecycleNotifier.activityResumed as EventStream).subscribe(resumedFunction)
    }

    companion object {

        /**
         * HashSet order is unspecified, so any stored zone may be chosen. An empty zoneSet reports
         * nothing.
         */
        @JvmStatic
        fun reportToNextZone(
            provider: NativeVideoProvider,
            message: String,
            referrer: MediationAdListener
        ) {
            ((provider.zoneSet as HashSet<*>).firstOrNull() as String?)?.let { zoneId ->
                (referrer as ir.metrix.referrer.x_2).d(zoneId, message)
                // ProviderZoneAction kind 1 for the reported zone goes to H1_2.d.
                H1_2.d(ProviderZoneAction(provider, zoneId, 1))
            }
        }
    }
}

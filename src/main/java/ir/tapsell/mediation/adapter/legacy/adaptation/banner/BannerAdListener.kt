/*
 * Adapts banner view events to the mediation listener, keyed by the mediation request id. Every
 * event except hide is wrapped in a task and handed to SdkExecutors.d. A filled request passes
 * both the adapter and the banner view on. The no-ad, no-network and error outcomes each map to an
 * error task with its own fixed code.
 */
package ir.tapsell.mediation.adapter.legacy.adaptation.banner

import app.ads.AdActionTask
import app.ads.DispatchLambda
import ir.metrix.referrer.MediationAdListener
import app.nativeads.bridge.BannerAdapter
import app.nativeads.bridge.NoAdErrorAction
import app.nativeads.bridge.LoadErrorAction

import com.google.android.gms.internal.measurement.SdkExecutors

import ir.tapsell.sdk.bannerads.TapsellBannerView
import ir.tapsell.sdk.bannerads.TapsellBannerViewEventListener

class BannerAdListener(
    private val listener: MediationAdListener,
    private val mediationRequestId: String,
    private val adapter: BannerAdapter,
    private val bannerView: TapsellBannerView
) : TapsellBannerViewEventListener {
    override fun onRequestFilled() {
        SdkExecutors.d(AdActionTask(listener, mediationRequestId, adapter, bannerView))
    }

    override fun onNoAdAvailable() {
        SdkExecutors.d(NoAdErrorAction(listener, mediationRequestId, 2))
    }

    override fun onError(message: String) {
        SdkExecutors.d(LoadErrorAction(listener, mediationRequestId, message, 1))
    }

    override fun onNoNetwork() {
        SdkExecutors.d(NoAdErrorAction(listener, mediationRequestId, 3))
    }

    override fun onAdClicked() {
        SdkExecutors.d(DispatchLambda(adapter, 21, mediationRequestId))
    }

    /**
     * Hiding the banner is not reported to any listener.
     */
    override fun onHideBannerView() {
        // no implementation
    }
}

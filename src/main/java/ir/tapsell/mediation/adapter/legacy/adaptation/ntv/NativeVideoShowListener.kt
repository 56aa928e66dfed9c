package ir.tapsell.mediation.adapter.legacy.adaptation.ntv

import app.bridge.NativeAdViewListener
import app.state.AdCompletionState

import ir.tapsell.sdk.nativeads.TapsellNativeVideoAdShowListener

class NativeVideoShowListener(
    private val listener: NativeAdViewListener?
) : TapsellNativeVideoAdShowListener {
    /**
     * adId is ignored, and every finish is reported as COMPLETED; both callbacks require a
     * listener or they throw.
     */
    override fun onAdFinished(adId: String) {
        (listener as NativeAdViewListener).onAdClosed(AdCompletionState.COMPLETED)
    }

    override fun onAdClicked() {
        (listener as NativeAdViewListener).onAdClicked()
    }
}

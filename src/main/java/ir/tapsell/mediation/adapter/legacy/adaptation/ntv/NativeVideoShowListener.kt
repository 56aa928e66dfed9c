package ir.tapsell.mediation.adapter.legacy.adaptation.ntv

import adshow.NativeAdShowCallback
import adstate.AdCompletionState
import app.bridge.NativeAdViewListener

import ir.tapsell.sdk.nativeads.TapsellNativeVideoAdShowListener

class NativeVideoShowListener(
    private val listener: NativeAdShowCallback
) : TapsellNativeVideoAdShowListener {
    /**
     * adId is ignored, and every finish is reported as COMPLETED; both callbacks require a
     * NativeAdViewListener or they throw.
     */
    override fun onAdFinished(adId: String) {
        (listener as NativeAdViewListener).notifyAdFinished(AdCompletionState.COMPLETED)
    }

    override fun onAdClicked() {
        (listener as NativeAdViewListener).notifyAdClicked()
    }
}

package ir.tapsell.mediation.adapter.legacy.adaptation.ntv

import adshow.NativeAdShowCallback
import app.bridge.NativeAdViewListener

import ir.tapsell.sdk.nativeads.NativeAdShowListener

class NativeBannerShowListener(
    private val listener: NativeAdShowCallback
) : NativeAdShowListener {
    /**
     * Requires listener to be a NativeAdViewListener; any other callback type throws
     * ClassCastException.
     */
    override fun onAdClicked() {
        (listener as NativeAdViewListener).notifyAdClicked()
    }

    override fun onShowFailure(exception: java.lang.Exception) {
        // no implementation
    }
}

/*
 * Forwards native banner clicks straight to the NativeAdViewListener on the calling thread, and
 * drops show failures.
 */
package ir.tapsell.mediation.adapter.legacy.adaptation.ntv

import app.bridge.NativeAdViewListener

import ir.tapsell.sdk.nativeads.NativeAdShowListener

class NativeBannerShowListener(
    private val listener: NativeAdViewListener?
) : NativeAdShowListener {
    /**
     * Requires a listener; a null one throws.
     */
    override fun onAdClicked() {
        (listener as NativeAdViewListener).onAdClicked()
    }

    override fun onShowFailure(exception: java.lang.Exception) {
        // no implementation
    }
}

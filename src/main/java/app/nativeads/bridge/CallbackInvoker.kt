/*
 * Runs one NativeAdViewListener callback. Type 0 reports an impression and any other type a click.
 * The listener must be a NativeAdViewListener.
 */
package app.nativeads.bridge

import app.adapter.AdShowListener
import app.bridge.NativeAdViewListener

internal class CallbackInvoker(
    private val listener: AdShowListener,
    private val type: Int
) : () -> Unit {
    override fun invoke() {
        when (type) {
            0 -> (listener as NativeAdViewListener).onAdImpression()
            else -> (listener as NativeAdViewListener).onAdClicked()
        }
    }
}

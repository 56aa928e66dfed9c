/*
 * Relays full-screen ad display events to an AdShowListener by handing each one to SdkExecutors.d
 * as a task. Close and reward events also carry the AdRequestState given at construction, while
 * open, click and error events do not.
 */
package ir.tapsell.mediation.adapter.legacy.adaptation

import app.ads.DispatchLambda
import app.adapter.AdShowListener
import app.nativeads.bridge.AdRequestState
import app.nativeads.bridge.AdStateUpdater
import app.nativeads.bridge.CallbackInvoker

import com.google.android.gms.internal.measurement.SdkExecutors

import ir.tapsell.sdk.TapsellAdShowListener

class FullScreenAdShowListener(
    private val listener: AdShowListener,
    private val state: AdRequestState,
) : TapsellAdShowListener() {
    /**
     * Opened and clicked both use CallbackInvoker and differ only by the trailing argument: 0
     * (impression) here, 1 for clicks.
     */
    override fun onOpened() {
        SdkExecutors.d(CallbackInvoker(listener, 0))
    }

    override fun onClosed() {
        SdkExecutors.d(DispatchLambda(listener, state))
    }

    override fun onAdClicked() {
        SdkExecutors.d(CallbackInvoker(listener, 1))
    }

    override fun onError(message: String) {
        // Errors reuse DispatchLambda with a fixed code and the SDK's message in place of the
        // request state.
        SdkExecutors.d(DispatchLambda(listener, 23, message))
    }

    override fun onRewarded(completed: Boolean) {
        // The SDK's completed flag is passed through unchanged, so an unfinished reward reaches
        // the task as false.
        SdkExecutors.d(AdStateUpdater(listener, completed, state))
    }
}

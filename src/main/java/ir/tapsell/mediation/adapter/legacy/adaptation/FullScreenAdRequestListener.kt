/*
 * Forwards the outcome of a full-screen ad request to the mediation listener. Each outcome is
 * wrapped, together with the shared request state, in a task that is handed to SdkExecutors.d.
 */
package ir.tapsell.mediation.adapter.legacy.adaptation

import app.ads.AdActionTask
import ir.metrix.referrer.MediationAdListener
import app.nativeads.bridge.AdLoadTask
import app.nativeads.bridge.AdRequestState

import com.google.android.gms.internal.measurement.SdkExecutors

import ir.tapsell.sdk.TapsellAdRequestListener

class FullScreenAdRequestListener(
    private val state: AdRequestState,
    private val listener: MediationAdListener,
    private val mediationRequestId: String,
    private val zoneId: String
) : TapsellAdRequestListener() {
    override fun onAdAvailable(zoneId: String?) {
        // The qualified this reaches the constructor's zoneId, which the nullable callback
        // parameter of the same name shadows, so both zone values are passed.
        SdkExecutors.d(AdLoadTask(zoneId, state, listener, mediationRequestId, this@FullScreenAdRequestListener.zoneId, 5))
    }

    override fun onError(error: String?) {
        SdkExecutors.d(AdActionTask(state, listener, mediationRequestId, error))
    }
}

/*
 * Turns the result of a single native banner request into a task for SdkExecutors.d. The task
 * carries the provider, the mediation listener and the request id, and a success also passes both
 * zone ids.
 */
package ir.tapsell.mediation.adapter.legacy.adaptation.ntv

import ir.metrix.referrer.MediationAdListener
import app.nativeads.bridge.AdLoadTask
import app.nativeads.bridge.AdResultTask
import app.nativeads.bridge.NativeBannerProvider

import com.google.android.gms.internal.measurement.SdkExecutors

import ir.tapsell.sdk.TapsellAdRequestListener

class NativeBannerAdRequestListener(
    private val provider: NativeBannerProvider,
    private val listener: MediationAdListener,
    private val requestId: String,
    private val zoneId: String
) : TapsellAdRequestListener() {
    override fun onAdAvailable(zoneId: String?) {
        // The qualified this picks the constructor's zoneId over the callback parameter that
        // shadows it.
        SdkExecutors.d(AdLoadTask(zoneId, provider, listener, requestId, this@NativeBannerAdRequestListener.zoneId, 0))
    }

    override fun onError(error: String?) {
        SdkExecutors.d(AdResultTask(provider, listener, requestId, error, 0))
    }
}

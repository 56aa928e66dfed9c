/*
 * Handles native banner requests made without a request id. A success sends the callback zone and
 * the configured zone to AdResultTask, and a failure sends the error message to MultiStepAction,
 * both through SdkExecutors.d.
 */
package ir.tapsell.mediation.adapter.legacy.adaptation.ntv

import app.ads.MultiStepAction
import ir.metrix.referrer.MediationAdListener
import app.nativeads.bridge.AdResultTask
import app.nativeads.bridge.NativeBannerProvider

import com.google.android.gms.internal.measurement.SdkExecutors

import ir.tapsell.sdk.TapsellAdRequestListener

class NativeBannerAdsRequestListener(
    private val provider: NativeBannerProvider,
    private val listener: MediationAdListener,
    private val zoneId: String
) : TapsellAdRequestListener() {
    override fun onAdAvailable(zoneId: String?) {
        SdkExecutors.d(AdResultTask(provider, listener, zoneId, this@NativeBannerAdsRequestListener.zoneId, 1))
    }

    override fun onError(error: String?) {
        SdkExecutors.d(MultiStepAction(provider, 10, listener, error))
    }
}

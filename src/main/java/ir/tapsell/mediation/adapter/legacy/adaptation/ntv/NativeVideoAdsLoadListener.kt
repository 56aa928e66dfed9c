/*
 * Handles native video loads made without a request id and delivers each outcome to the listener
 * through tasks on SdkExecutors.d. A filled ad goes to AdActionTask with the provider and zone. No
 * fill and no network share ErrorReportAction and are told apart by the trailing code, and errors
 * pass their message to MultiStepAction.
 */
package ir.tapsell.mediation.adapter.legacy.adaptation.ntv

import app.ads.AdActionTask
import app.ads.MultiStepAction
import ir.metrix.referrer.MediationAdListener
import app.nativeads.bridge.ErrorReportAction
import app.nativeads.bridge.NativeVideoProvider

import com.google.android.gms.internal.measurement.SdkExecutors

import ir.tapsell.sdk.nativeads.TapsellNativeVideoAd
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAdLoadListener

class NativeVideoAdsLoadListener(
    private val provider: NativeVideoProvider,
    private val zoneId: String,
    private val listener: MediationAdListener
) : TapsellNativeVideoAdLoadListener {
    override fun onRequestFilled(tapsellNativeVideoAd: TapsellNativeVideoAd) {
        SdkExecutors.d(AdActionTask(provider, zoneId, tapsellNativeVideoAd, listener, 6))
    }

    override fun onNoAdAvailable() {
        SdkExecutors.d(ErrorReportAction(provider, listener, 0))
    }

    override fun onError(message: String) {
        SdkExecutors.d(MultiStepAction(provider, 11, message, listener))
    }

    override fun onNoNetwork() {
        SdkExecutors.d(ErrorReportAction(provider, listener, 1))
    }
}

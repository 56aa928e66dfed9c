/*
 * Maps the load outcomes of one mediation request's native video onto tasks run through
 * SdkExecutors.d. A filled request hands the loaded TapsellNativeVideoAd, the provider and the
 * configured zone to AdLoadTask. An empty fill and a missing network both become NoAdErrorAction
 * with distinct codes, and SDK errors become LoadErrorAction carrying the message.
 */
package ir.tapsell.mediation.adapter.legacy.adaptation.ntv

import ir.metrix.referrer.MediationAdListener
import app.nativeads.bridge.AdLoadTask
import app.nativeads.bridge.NativeVideoProvider
import app.nativeads.bridge.NoAdErrorAction
import app.nativeads.bridge.LoadErrorAction

import com.google.android.gms.internal.measurement.SdkExecutors

import ir.tapsell.sdk.nativeads.TapsellNativeVideoAd
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAdLoadListener

class NativeVideoAdLoadListener(
    private val listener: MediationAdListener,
    private val requestId: String,
    private val provider: NativeVideoProvider,
    private val zoneId: String
) : TapsellNativeVideoAdLoadListener {
    override fun onRequestFilled(tapsellNativeVideoAd: TapsellNativeVideoAd) {
        SdkExecutors.d(AdLoadTask(provider, requestId, this@NativeVideoAdLoadListener.zoneId, tapsellNativeVideoAd, listener))
    }

    override fun onNoAdAvailable() {
        SdkExecutors.d(NoAdErrorAction(listener, requestId, 0))
    }

    override fun onError(message: String) {
        SdkExecutors.d(LoadErrorAction(listener, requestId, message, 0))
    }

    override fun onNoNetwork() {
        SdkExecutors.d(NoAdErrorAction(listener, requestId, 1))
    }
}

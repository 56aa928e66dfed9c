/*
 * Reports the creation of a pre-roll ads loader to the mediation layer. The new ImaAdsLoader is
 * bundled into an AdLoadTask with the listener, the mediation request id, the adapter and the
 * target PlayerView.
 */
package ir.tapsell.mediation.adapter.legacy.adaptation.preroll

import androidx.media3.ui.PlayerView

import ir.metrix.referrer.MediationAdListener
import app.nativeads.bridge.AdLoadTask
import app.nativeads.bridge.PreRollAdapter

import com.google.android.gms.internal.measurement.SdkExecutors

import ir.tapsell.sdk.preroll.TapsellPrerollAdsLoaderListener
import ir.tapsell.sdk.preroll.ima.ImaAdsLoader

class PreRollAdsLoaderListener(
    private val listener: MediationAdListener,
    private val mediationRequestId: String,
    private val adapter: PreRollAdapter,
    private val videoPlayer: PlayerView
) : TapsellPrerollAdsLoaderListener {
    override fun onAdsLoaderCreated(adsLoader: ImaAdsLoader) {
        // This path goes through SdkExecutors.v rather than the d used by the other listeners.
        SdkExecutors.v(
            AdLoadTask(
                listener,
                mediationRequestId,
                adapter,
                adsLoader,
                videoPlayer
            )
        )
    }
}

/*
 * Loads one native video ad for a zone with the Tapsell native video loader when invoked. It uses
 * the same layout, view ids and mute, fullscreen and autoplay settings as the batch loader. Unlike
 * the batch path, it adds nothing to pendingIds. The result goes to a NativeVideoAdLoadListener
 * that carries the mediation listener, the request id, the provider and the zone id.
 */
package app.nativeads.bridge

import android.content.Context
import com.google.android.gms.internal.measurement.J1
import ir.metrix.referrer.MediationAdListener
import ir.tapsell.mediation.adapter.legacy.R
import ir.tapsell.mediation.adapter.legacy.adaptation.ntv.NativeVideoAdLoadListener
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.sdk.models.SdkPlatformEnum
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAdLoader
import registry.PlatformHolder

class NativeLoadSingleAction(
    private val provider: NativeVideoProvider,
    private val options: AdOptions.Native,
    private val context: Context,
    private val zoneId: String,
    private val listener: MediationAdListener,
    private val requestId: String,
) : () -> Unit {

    override fun invoke() {
        // A new builder is made on each invocation, so options.autoPlay is read when the action
        // runs, not when the action is constructed.
        TapsellNativeVideoAdLoader.Builder()
            .setContentViewTemplate(R.layout.native_layout)
            .setMuteVideoBtnEnabled(true)
            .setMuteVideo(true)
            .setFullscreenBtnEnabled(false)
            .setAutoStartVideoOnScreenEnabled(options.autoPlay)
            .setCTAButtonId(NativeViewIds.ctaButton)
            .setDescriptionId(NativeViewIds.description)
            .setLogoId(NativeViewIds.logo)
            .setSponsoredId(NativeViewIds.sponsored)
            .setTitleId(NativeViewIds.title)
            .setVideoId(NativeViewIds.video)
            .loadAd(context,
                zoneId,
                null,
                1,
                SdkPlatformEnum.MEDIATION,
                J1.t(PlatformHolder.platform),
                NativeVideoAdLoadListener(
                    listener,
                    requestId,
                    provider,
                    zoneId
                )
            )
    }
}

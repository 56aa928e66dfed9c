/*
 * Loads a batch of native video ads for one zone with the Tapsell native video loader when
 * invoked. It first records the ids from zoneIds in the provider's pendingIds, which
 * NativeVideoProvider.reportToNextZone later reads from. The loader then gets the shared native
 * layout, the NativeViewIds view ids and an ad count equal to zoneIds.size. Results go to a
 * NativeVideoAdsLoadListener built from the provider, the zone id and the mediation listener.
 */
package app.nativeads.bridge

import android.content.Context
import com.google.android.gms.internal.measurement.J1
import ir.metrix.referrer.MediationAdListener
import ir.tapsell.mediation.adapter.legacy.R
import ir.tapsell.mediation.adapter.legacy.adaptation.ntv.NativeVideoAdsLoadListener
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.sdk.models.SdkPlatformEnum
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAdLoader
import registry.PlatformHolder

class NativeLoadMultipleAction(
    private val provider: NativeVideoProvider,
    private val zoneIds: List<String>,
    private val options: AdOptions.Native,
    private val context: Context,
    private val zoneId: String,
    private val listener: MediationAdListener,
) : () -> Unit {

    /**
     * zoneIds are added to pendingIds before loading so later reports can find them. The set drops
     * duplicates: ["a","a","b"] asks for 3 ads but adds 2 entries.
     */
    override fun invoke() {
        provider.pendingIds.addAll(zoneIds)
        // The video starts muted with a mute button and no fullscreen button. Autoplay on screen
        // follows options.autoPlay.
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
            .loadMultipleAds(context,
                zoneId,
                zoneIds.size,
                SdkPlatformEnum.MEDIATION,
                J1.t(PlatformHolder.platform),
                NativeVideoAdsLoadListener(
                    provider,
                    zoneId,
                    listener
                )
            )
    }
}

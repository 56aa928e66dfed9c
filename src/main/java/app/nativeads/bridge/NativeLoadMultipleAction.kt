package app.nativeads.bridge

import android.content.Context
import app.mediation.info.MediationSdk
import app.mediation.request.RequestErrorListener
import com.google.android.gms.internal.measurement.J1
import ir.tapsell.mediation.adapter.legacy.R
import ir.tapsell.mediation.adapter.legacy.adaptation.ntv.`NativeVideoProvider$requestNewAds$1$1`
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.sdk.models.SdkPlatformEnum
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAdLoader

/**
 * Loads zoneIds.size ads in one call under zoneId. An empty list asks for 0 ads.
 */
class NativeLoadMultipleAction(
    private val provider: NativeVideoProvider,
    private val zoneIds: List<String>,
    private val options: AdOptions.Native,
    private val context: Context,
    private val zoneId: String,
    private val listener: RequestErrorListener,
) : () -> Unit {

    /**
     * zoneIds are added to zoneSet before loading so later reports can find them. The set drops
     * duplicates: ["a","a","b"] asks for 3 ads but adds 2 entries.
     */
    override fun invoke() {
        (provider.zoneSet as HashSet<String>).addAll(zoneIds)
        TapsellNativeVideoAdLoader.Builder()
            .setContentViewTemplate(R.layout.native_layout)
            .setMuteVideoBtnEnabled(true)
            .setMuteVideo(true)
            .setFullscreenBtnEnabled(false)
            .setAutoStartVideoOnScreenEnabled(options.autoPlay)
            .setCTAButtonId(NativeViewIds.ctaButtonId)
            .setDescriptionId(NativeViewIds.descriptionId)
            .setLogoId(NativeViewIds.logoId)
            .setSponsoredId(NativeViewIds.sponsoredId)
            .setTitleId(NativeViewIds.titleId)
            .setVideoId(NativeViewIds.videoId)
            .loadMultipleAds(context,
                zoneId,
                zoneIds.size,
                SdkPlatformEnum.MEDIATION,
                J1.t(MediationSdk.platformInfo),
                `NativeVideoProvider$requestNewAds$1$1`(
                    provider,
                    zoneId,
                    listener
                )
            )
    }
}

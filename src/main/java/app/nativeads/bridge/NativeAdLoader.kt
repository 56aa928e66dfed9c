package app.nativeads.bridge

import android.app.Activity
import android.content.Context
import app.adapter.AdRequestHandler
import app.ads.DispatchLambda
import app.bridge.NativeAdViewListener
import app.mediation.AdType
import app.mediation.request.NativeAdRequest
import app.requests.BaseAdRequest
import app.nativeads.view.NativeAdView
import ir.metrix.referrer.MediationAdListener
import com.google.android.gms.internal.measurement.SdkExecutors

/**
 * Loads native banner and video ads and forwards them to the appropriate internal providers.
 * @param context Context used when no activity is given.
 * @param bannerProvider Provider that loads Tapsell native ads and creates native view managers.
 * @param videoProvider Provider that loads Tapsell native video ads.
 */
internal class NativeAdLoader(
    val bannerProvider: NativeBannerProvider,
    val videoProvider: NativeVideoProvider,
    private val context: Context,
) : AdRequestHandler {
    override val type: AdType = AdType.NATIVE
    /**
     * Whether each native ad request ID was sent to the video provider.
     */
    internal val sentToVideo = LinkedHashMap<String,Boolean>()

    override fun loadAds(
        request: BaseAdRequest,
        activity: Activity?,
        listener: MediationAdListener
    ) {
        request as NativeAdRequest
        val ids = request.ids
        val options = request.options
        val zoneId = request.zoneId
        // Enabled requests go to the video provider and the rest go to the banner provider.
        // sentToVideo records which one each ID went to.
        if (request.enabled) {
            // More than one ID is sent as a single batch task. A single ID gets its own task, and
            // an empty list schedules nothing but still records nothing.
            if (ids.size > 1) {
                ids.map { sentToVideo[it] = true }
                // A given activity takes precedence over the stored context.
                val selectedContext = activity ?: context
                SdkExecutors.v(NativeLoadMultipleAction(videoProvider, ids, options, selectedContext, zoneId, listener))
            } else {
                for (requestId in ids) {
                    sentToVideo[requestId] = true
                    val selectedContext = activity ?: context
                    SdkExecutors.v(NativeLoadSingleAction(videoProvider, options, selectedContext, zoneId, listener, requestId))
                }
            }
        } else {
            if (ids.size > 1) {
                ids.map { sentToVideo[it] = false }
                val selectedContext = activity ?: context
                SdkExecutors.v(AdLoadTask(bannerProvider, ids, selectedContext, zoneId, listener))
            } else {
                for (requestId in ids) {
                    sentToVideo[requestId] = false
                    val selectedContext = activity ?: context
                    // Type 1 makes the task send a single native banner request.
                    SdkExecutors.v(AdLoadTask(selectedContext, zoneId, bannerProvider, listener, requestId, 1))
                }
            }
        }
    }

    /**
     * Shows the ad loaded for [adId] through the provider that loaded it (CreateNativeViewTask);
     * an id with no loaded ad fails the show (DispatchLambda 23).
     */
    override fun show(adId: String, activity: Activity, view: NativeAdView, listener: NativeAdViewListener) {
        val provider = providerOf(adId)
        val info = provider.loadedAdsData[adId]
        if (info == null) {
            SdkExecutors.d(DispatchLambda(listener, 23, "No loaded ad was found for id $adId"))
            return
        }
        SdkExecutors.v(CreateNativeViewTask(activity, provider, adId, info, listener, view))
    }

    override fun destroy(adId: String) {
        providerOf(adId).destroyAd(adId)
        sentToVideo.remove(adId)
    }

    private fun providerOf(adId: String) = if (sentToVideo[adId] == true) videoProvider else bannerProvider
}

/*
 * Sends a Tapsell ad request or stores what one produced, chosen by a type code. Types 1, 2 and
 * any code outside 0–5 call the SDK, while types 0, 3, 4 and 5 save a result and pass it to the
 * listener. Each constructor fills the six fields differently, and invoke casts them back per
 * type, so the type must match the constructor used.
 */
package app.nativeads.bridge

import android.content.Context
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import ir.metrix.referrer.MediationAdListener
import registry.PlatformHolder
import com.google.android.gms.internal.measurement.SdkExecutors
import com.google.android.gms.internal.measurement.J1
import ir.tapsell.mediation.adapter.legacy.adaptation.FullScreenAdRequestListener
import ir.tapsell.mediation.adapter.legacy.adaptation.ntv.NativeBannerAdRequestListener
import ir.tapsell.mediation.adapter.legacy.adaptation.ntv.NativeBannerAdsRequestListener
import ir.tapsell.sdk.Tapsell
import ir.tapsell.sdk.TapsellAdRequestOptions
import ir.tapsell.sdk.models.SdkPlatformEnum
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAd
import ir.tapsell.sdk.preroll.ima.ImaAdsLoader

/**
 * Task that either sends an ad request to the Tapsell SDK or stores the outcome of one,
 * depending on [type]. The meaning of the stored values depends on the constructor used.
 */
internal class AdLoadTask private constructor(
    private val type: Int,
    private val context: Any?,
    private val zoneId: String?,
    private val payload: Any?,
    private val listener: MediationAdListener,
    private val requestId: Any?
) : () -> Unit {

    /**
     * Fields map one to one. Type 1 expects a NativeBannerProvider as provider, and the fallback
     * type expects an AdRequestState.
     */
    constructor(
        context: Context,
        zoneId: String,
        provider: Any,
        listener: MediationAdListener,
        requestId: String,
        type: Int
    ) : this(type, context, zoneId, provider, listener, requestId)

    /**
     * Swaps two slots: the zone ID goes into context and the ad ID into zoneId, which types 0 and
     * 5 read back as the result.
     */
    constructor(
        adId: String?,
        provider: Any,
        listener: MediationAdListener,
        requestId: String,
        zoneId: String,
        type: Int
    ) : this(type, zoneId, adId, provider, listener, requestId)

    /**
     * Type 4: context holds the IMA loader, zoneId the request ID, payload the player view and
     * requestId the PreRollAdapter.
     */
    constructor(
        listener: MediationAdListener,
        requestId: String,
        provider: PreRollAdapter,
        loader: ImaAdsLoader,
        playerView: PlayerView
    ) : this(4, loader, requestId, playerView, listener, provider)

    /**
     * Type 2: requestId holds the whole list of request IDs for one multi-ad call.
     */
    constructor(
        provider: NativeBannerProvider,
        requestIds: List<String>,
        context: Context,
        zoneId: String,
        listener: MediationAdListener
    ) : this(2, context, zoneId, provider, listener, requestIds)

    /**
     * Type 3: context holds the video provider, zoneId the request ID and requestId the zone ID.
     */
    constructor(
        provider: NativeVideoProvider,
        requestId: String,
        zoneId: String,
        ad: TapsellNativeVideoAd,
        listener: MediationAdListener
    ) : this(3, provider, requestId, ad, listener, zoneId)

    override fun invoke() {
        when (type) {
            // Stores the banner result under its request ID; for example, ad ID "x" in zone "z"
            // becomes NativeAdInfo("x", "z"). A null ad ID instead goes to listener.d with a
            // message, and a queued RemoveViewTask drops the ID from pendingIds.
            0 -> {
                val id = requestId as String
                val provider = payload as NativeBannerProvider
                val adId = zoneId
                if (adId != null) {
                    provider.loadedAdsData[id] = NativeAdInfo(adId, context as String)
                    listener.e(id)
                } else {
                    listener.d(id, "Ad id is null")
                    SdkExecutors.d(RemoveViewTask(provider, id, 1))
                }
            }
            // Requests one banner for zoneId; NativeBannerAdRequestListener receives the outcome
            // for this request ID.
            1 -> {
                val platformEnum = SdkPlatformEnum.MEDIATION
                val platform = J1.t(PlatformHolder.platform)
                val callback = listener as MediationAdListener
                val id = requestId as String
                val provider = payload as NativeBannerProvider
                val showListener = NativeBannerAdRequestListener(provider, callback, id, zoneId!!)
                TapsellNativeBannerManager.getAd(context as Context, zoneId, platformEnum, platform, showListener)
            }
            // The IDs enter pendingIds before the request so that AdResultTask can match batch
            // results to them in order. The number of ads requested equals the list size, so three
            // IDs ask for three ads.
            2 -> {
                val provider = payload as NativeBannerProvider
                @Suppress("UNCHECKED_CAST")
                val ids = requestId as List<String>
                provider.pendingIds.addAll(ids)
                val size = ids.size
                val platformEnum = SdkPlatformEnum.MEDIATION
                val platform = J1.t(PlatformHolder.platform)
                val callback = listener as MediationAdListener
                val adsListener = NativeBannerAdsRequestListener(provider, callback, zoneId!!)
                TapsellNativeBannerManager.getMultipleAds(context as Context, zoneId, size, platformEnum, platform, adsListener)
            }
            // Keeps the loaded video ad and its zone under the request ID in the video provider,
            // then calls listener.e.
            3 -> {
                val provider = context as NativeVideoProvider
                val ad = payload as TapsellNativeVideoAd
                val zone = requestId as String
                val info = NativeAdInfo(ad, zone)
                val id = zoneId!!
                provider.loadedAdsData[id] = info
                listener.e(id)
            }
            // listener.e runs before the loader is stored. The factory hands the stored loader and
            // the player view to Media3 local ad insertion for the media sources the player
            // builds.
            4 -> {
                val callback = listener as MediationAdListener
                val id = zoneId!!
                callback.e(id)
                val provider = requestId as PreRollAdapter
                val loader = context as ImaAdsLoader
                provider.adsLoaders[id] = loader
                val player = SdkExecutors.h(provider.players, id)
                val playerView = payload as PlayerView
                val factory = DefaultMediaSourceFactory(playerView.context)
                    .setLocalAdInsertionComponents({ loader }, { playerView })
                player.setMediaSourceFactory(factory)
            }
            // Works like type 0 for full-screen ads: a FullScreenAdInfo of zone and ad ID goes
            // into state.entries. A null ad ID triggers no pending-ID cleanup.
            5 -> {
                val id = requestId as String
                val state = payload as AdRequestState
                val adId = zoneId
                if (adId != null) {
                    state.entries[id] = FullScreenAdInfo(context as String, adId)
                    listener.e(id)
                } else {
                    listener.d(id, "Ad id is null")
                }
            }
            else -> {
                // Any other type sends a full-screen request tagged with the mediation SDK
                // platform and a developer platform derived from PlatformHolder.platform.
                val options = TapsellAdRequestOptions()
                options.setSdkPlatform(SdkPlatformEnum.MEDIATION)
                options.setDevPlatform(J1.t(PlatformHolder.platform))
                val callback = listener as MediationAdListener
                val id = requestId as String
                val state = payload as AdRequestState
                val requestListener = FullScreenAdRequestListener(state, callback, id, zoneId!!)
                Tapsell.requestAd(context as Context, zoneId, options, requestListener)
            }
        }
    }
}

package app.nativeads.bridge

import android.app.Activity
import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.adapter.AdRequestHandler
import app.adapter.AdShowListener
import app.ads.AdActionTask
import app.ads.AdProvider
import app.ads.DispatchLambda
import app.bridge.NativeAdViewListener
import app.mediation.AdType
import app.nativeads.view.NativeAdView
import app.requests.BaseAdRequest
import app.state.EmptyHolder
import com.google.android.gms.internal.measurement.SdkExecutors
import ir.metrix.referrer.MediationAdListener
import ir.tapsell.mediation.adapter.legacy.adaptation.FullScreenAdShowListener
import ir.tapsell.mediation.adapter.legacy.adaptation.banner.BannerAdListener
import ir.tapsell.mediation.adapter.legacy.adaptation.preroll.PreRollAdsLoaderListener
import ir.tapsell.sdk.Tapsell
import ir.tapsell.sdk.bannerads.TapsellBannerView
import ir.tapsell.sdk.preroll.TapsellPreroll
import subscriptions.Subscriptions

/**
 * The legacy adapter's full-screen loader for [state]'s type (REWARDED or INTERSTITIAL): each id is
 * requested through Tapsell.requestAd (AdLoadTask 6) and its fill kept in [state] (AdLoadTask 5).
 */
internal class FullScreenAdLoader(private val state: AdRequestState, private val context: Context) : AdRequestHandler {
    override val type: AdType = state.type

    override fun loadAds(request: BaseAdRequest, activity: Activity?, listener: MediationAdListener) {
        for (id in request.ids) SdkExecutors.v(AdLoadTask(activity ?: context, request.zoneId, state, listener, id, 6))
    }

    /** Shows the ad through Tapsell.showAd; its events reach [listener] through FullScreenAdShowListener. */
    override fun show(adId: String, activity: Activity, view: NativeAdView, listener: NativeAdViewListener) {
        val info = state.entries[adId] as FullScreenAdInfo?
            ?: return SdkExecutors.d(DispatchLambda(listener, 23, "No loaded ad was found for id $adId"))
        SdkExecutors.v { Tapsell.showAd(activity, info.zoneId, info.adId, FullScreenAdShowListener(listener as AdShowListener, state)) }
    }

    override fun destroy(adId: String) {
        state.entries.remove(adId)
    }
}

/**
 * The legacy adapter's banner loader: each id gets a TapsellBannerView that loads the zone's banner
 * (BannerAdListener); a shown banner moves into the view's banner container and its clicks
 * (DispatchLambda 21) reach the show listener.
 */
internal class BannerAdLoader(private val adapter: BannerAdapter, private val context: Context) : AdRequestHandler {
    override val type = AdType.BANNER

    override fun loadAds(request: BaseAdRequest, activity: Activity?, listener: MediationAdListener) {
        for (id in request.ids) {
            adapter.readyStates[id] = EmptyHolder()
            adapter.relays[id] = EmptyHolder()
            SdkExecutors.v {
                val bannerView = TapsellBannerView(activity ?: context)
                bannerView.setEventListener(BannerAdListener(listener, id, adapter, bannerView))
                bannerView.loadAd(bannerView.context, request.zoneId)
            }
        }
    }

    override fun show(adId: String, activity: Activity, view: NativeAdView, listener: NativeAdViewListener) {
        val bannerView = adapter.bannerViews[adId]
        val container = view.bannerContainer
        if (bannerView == null || container == null) {
            return SdkExecutors.d(DispatchLambda(listener, 23, "No loaded ad was found for id $adId"))
        }
        SdkExecutors.v {
            AdProvider.detachFromParent(bannerView)
            container.addView(bannerView)
            Subscriptions.subscribe(SdkExecutors.h(adapter.relays, adId)) { listener.onAdClicked() }
            listener.onAdImpression()
        }
    }

    override fun destroy(adId: String) {
        adapter.bannerViews.remove(adId)?.let { AdProvider.detachFromParent(it) }
        adapter.readyStates.remove(adId)
        adapter.relays.remove(adId)
    }
}

/**
 * The legacy adapter's pre-roll loader: each id gets a player and a player view; the legacy SDK
 * answers with the ad's tag URL (AdActionTask 7) and the IMA loader that inserts it into the
 * player (AdLoadTask 4). A shown pre-roll's player view moves into the view's media container.
 */
internal class PreRollAdLoader(private val adapter: PreRollAdapter, private val context: Context) : AdRequestHandler {
    override val type = AdType.PRE_ROLL
    private val playerViews = LinkedHashMap<String, PlayerView>()

    override fun loadAds(request: BaseAdRequest, activity: Activity?, listener: MediationAdListener) {
        val selectedContext = activity ?: context
        for (id in request.ids) SdkExecutors.v {
            val playerView = PlayerView(selectedContext)
            playerViews[id] = playerView
            adapter.players[id] = ExoPlayer.Builder(selectedContext).build()
            TapsellPreroll.requestAd(selectedContext, request.zoneId, playerView, PreRollAdsLoaderListener(listener, id, adapter, playerView)) {
                SdkExecutors.d(AdActionTask(it, listener, id, adapter, 7))
            }
        }
    }

    override fun show(adId: String, activity: Activity, view: NativeAdView, listener: NativeAdViewListener) {
        val playerView = playerViews[adId]
        val container = view.mediaContainer
        if (playerView == null || container == null || adapter.values[adId] == null || adapter.adsLoaders[adId] == null) {
            return SdkExecutors.d(DispatchLambda(listener, 23, "No loaded ad was found for id $adId"))
        }
        SdkExecutors.v {
            AdProvider.detachFromParent(playerView)
            container.addView(playerView)
            listener.onAdImpression()
        }
    }

    override fun destroy(adId: String) {
        playerViews.remove(adId)?.let { AdProvider.detachFromParent(it) }
        adapter.players.remove(adId)
        adapter.adsLoaders.remove(adId)
        adapter.values.remove(adId)
    }
}

/*
 * Connects the StartApp SDK to the Adivery adapter interface. initialize starts StartApp with the
 * configured app_id, and each loader factory creates a new StartAppAd per load, in rewarded-video
 * or fullpage mode. The load listener reports failure with StartApp's error message, or on success
 * wraps that same StartAppAd in an AdSession handed to the Adivery callback. Showing a session
 * delegates to StartApp with a show listener that carries the optional dismiss hook, and rewarded
 * loads also install a video listener that turns the reward on.
 */
package com.adivery.sdk.networks.startio

import android.content.Context
import com.adivery.sdk.AdFuture
import com.adivery.sdk.AdLog
import com.adivery.sdk.AdNetworkAdapter
import com.adivery.sdk.AdNetworkConfig
import com.adivery.sdk.AdSession
import com.adivery.sdk.AdiveryInstance
import com.adivery.sdk.FullpageAdFactory
import com.adivery.sdk.FullpageCallback
import com.adivery.sdk.RewardedAdFactory
import com.adivery.sdk.RewardedCallback
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import org.json.JSONObject

class StartIOAdapter : AdNetworkAdapter("StartIO", "com.startapp.sdk.adsbase.StartAppSDK") {
    companion object {

        @JvmStatic
        fun getDefaultFactory(): AdNetworkConfig.AdNetworkFactory? = null
    }

    override fun setDebugMode(enabled: Boolean) {
    }

    override fun createRewardedLoader(): RewardedAdFactory {
        config().optString("mediation_url")!!
        config().optBoolean("local")

        return object : RewardedAdFactory {
            override fun load(context: Context, params: JSONObject, callback: RewardedCallback, loadTimeout: Long?) {
                // A fresh StartAppAd per load means each session owns the ad object that loaded
                // it, so concurrent loads do not share state.
                val startApp = StartAppAd(context)
                startApp.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, null, RewardedAdListener(callback, startApp, this@StartIOAdapter))
            }
        }
    }

    override fun initialize() {
        config().optBoolean("local")
        val appId = config().optString("app_id")!!
        // With an empty app_id the method returns before StartAppSDK.init, leaving StartApp
        // uninitialized by this adapter.
        if (appId.isEmpty()) {
            AdLog.log("StartIO init failed: not app_id found")
            return
        }
        config().optString("mediation_url")!!
        StartAppSDK.init(context(), appId)
        // Disables StartApp's return ads, so only ads requested through these loaders are shown.
        StartAppSDK.enableReturnAds(false)
    }

    override fun requestAd(context: Context, adivery: AdiveryInstance, placementId: String, placementType: String, factory: AdNetworkConfig.AdNetworkFactory?, index: Int): AdFuture {
        return AdFuture.supplyAsync { getDefaultFactory() }
    }

    /**
     * The network info is ignored; placementId "abc" yields the key "startIO:abc".
     */
    override fun buildPlacementKey(placementId: String, network: AdNetworkConfig.AdNetworkInfo) = "startIO:$placementId"

    override fun createFullpageLoader(): FullpageAdFactory {

        return object : FullpageAdFactory {
            override fun load(context: Context, params: JSONObject, callback: FullpageCallback, loadTimeout: Long?) {
                val startApp = StartAppAd(context)
                startApp.loadAd(StartAppAd.AdMode.FULLPAGE, null, FullpageAdListener(callback, startApp, this@StartIOAdapter))
            }
        }
    }

    /**
     * Keeps the StartAppAd that issued the load so the session it builds shows that exact ad.
     */
    class RewardedAdListener(
            val callback: RewardedCallback,
            val startAd: StartAppAd,
            val adapter: StartIOAdapter
    ) : AdEventListener {
        companion object {
            fun enableReward(f: RewardedCallback) {
                f.setRewardEnabled(true)
            }
        }

        /**
         * When StartApp passes a null ad, the template renders the message as "null".
         */
        override fun onFailedToReceiveAd(ad: Ad?) {
            AdLog.log("StartIO failed to load ad: ${ad?.errorMessage}")
            callback.onAdLoadFailed("StartIO failed to load ad: ${ad?.errorMessage}")
        }

        override fun onReceiveAd(ad: Ad) {
            callback.onAdLoaded(RewardedAdSession(startAd, callback, adapter))
            // The video listener is attached after the session is delivered; the reward flag on
            // the callback is set only when StartApp fires this listener.
            startAd.setVideoListener { enableReward(callback) }
        }

        class RewardedAdSession(val startAd: StartAppAd, val callback: RewardedCallback, val adapter: StartIOAdapter) : AdSession() {
            override fun getNetworkName(): String = adapter.networkName()
            /**
             * Readiness comes straight from StartAppAd.isReady, so it reflects StartApp's own
             * state rather than the load callback.
             */
            override fun isReady(): Boolean = startAd.isReady

            override fun show(onDismiss: (() -> Unit)?) {
                // onDismiss may be null and is passed to the show listener unchanged.
                startAd.showAd(RewardedShowListener(callback, onDismiss))
            }
        }
    }


    /**
     * Same load flow as the rewarded listener, but with no video listener, so no reward is ever
     * enabled.
     */
    class FullpageAdListener(val callback: FullpageCallback, val startAd: StartAppAd, val adapter: StartIOAdapter) : AdEventListener {
        override fun onFailedToReceiveAd(ad: Ad?) {
            AdLog.log("StartIO failed to load ad: ${ad?.errorMessage}")
            callback.onAdLoadFailed("StartIO failed to load ad: ${ad?.errorMessage}")
        }

        override fun onReceiveAd(ad: Ad) {
            callback.onAdLoaded(FullpageAdSession(startAd, callback, adapter))
        }

        class FullpageAdSession(val startAd: StartAppAd, val callback: FullpageCallback, val adapter: StartIOAdapter) : AdSession() {
            override fun isReady(): Boolean {
                return startAd.isReady
            }

            override fun getNetworkName(): String {
                return adapter.networkName()
            }

            override fun show(onDismiss: (() -> Unit)?) {
                startAd.showAd(FullpageShowListener(callback, onDismiss))
            }
        }
    }
}

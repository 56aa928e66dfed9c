// Stand-in for the Adivery ad SDK's core (Adivery is not on Maven Central). An ad service is not rebuilt: the app's
// networks, which Adivery's server would send on configure, are the JSON a test sets in Adivery.networks; the core
// builds each network's adapter by class name, initializes it, loads a placement's full-page ads through the adapters
// in the list's order, keeps their sessions, shows them and reloads once they are dismissed, and tells every global listener.
// A banner of a placement on Adivery's own network is an ad made from the request, bound into the view it is given.
package com.adivery.sdk

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import ui.ClickHandler
import java.util.concurrent.CopyOnWriteArrayList

object Adivery {
    /** The app's networks: [{"name", "adapter" (class name; none for Adivery's own), "config", "placements": [id]}]. */
    @JvmField
    @Volatile
    var networks = "[]"

    internal val listeners = CopyOnWriteArrayList<AdiveryListener>()

    @Volatile
    internal var loggingEnabled = false

    private var instance: AdiveryInstance? = null

    private fun core() = checkNotNull(instance) { "Adivery is not configured" }

    @JvmStatic
    fun addGlobalListener(listener: AdiveryListener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun configure(context: Context, appId: String) {
        val list = JSONArray(networks)
        val infos = List(list.length()) { i ->
            val network = list.getJSONObject(i)
            val placements = network.optJSONArray("placements") ?: JSONArray()
            AdNetworkConfig.AdNetworkInfo(
                network.getString("name"), network.optString("adapter").ifEmpty { null },
                network.optJSONObject("config") ?: JSONObject(), List(placements.length()) { placements.getString(it) }
            )
        }
        instance = AdiveryInstance(context.applicationContext, appId, infos).also { it.initialize() }
    }

    @JvmStatic
    fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
    }

    @JvmStatic
    fun prepareRewardedAd(placementId: String) = core().prepare(placementId, AdiveryInstance.Format.REWARDED)

    @JvmStatic
    fun prepareInterstitialAd(placementId: String) = core().prepare(placementId, AdiveryInstance.Format.INTERSTITIAL)

    @JvmStatic
    fun prepareAppOpenAd(placementId: String) = core().prepare(placementId, AdiveryInstance.Format.APP_OPEN)

    @JvmStatic
    fun isLoaded(placementId: String): Boolean = core().isLoaded(placementId)

    @JvmStatic
    fun showAd(placementId: String) = core().show(placementId)

    /** Loads a banner of [placementId] into [container]. */
    @JvmStatic
    fun loadBannerAd(container: ViewGroup, placementId: String, listener: BannerAdListener) = core().loadBanner(container, placementId, listener)
}

/** A banner's load result. */
abstract class BannerAdListener {
    abstract fun onAdLoaded()

    abstract fun onError(reason: String)
}

class AdiveryInstance internal constructor(
    private val context: Context,
    val appId: String,
    private val networks: List<AdNetworkConfig.AdNetworkInfo>
) {
    enum class Format { REWARDED, INTERSTITIAL, APP_OPEN }

    /** The adapters built, by network name. */
    private val adapters = LinkedHashMap<String, AdNetworkAdapter>()

    /** The loaded sessions and their formats, by placement key. */
    private val sessions = HashMap<String, Pair<AdSession, Format>>()

    /** Builds and initializes the adapter of each network whose adapter and SDK are in the app. */
    internal fun initialize() {
        for (network in networks) {
            val className = network.adapterClass ?: continue
            val adapter = runCatching { Class.forName(className).getDeclaredConstructor().newInstance() as AdNetworkAdapter }.getOrNull()
            if (adapter == null || !adapter.isAvailable()) {
                AdLog.log("${network.name} is not available")
                continue
            }
            adapter.attach(context, network.config)
            adapter.setDebugMode(Adivery.loggingEnabled)
            adapter.initialize()
            adapters[network.name] = adapter
        }
    }

    /** The networks serving [placementId] with an adapter, in the list's order. */
    private fun candidates(placementId: String) =
        networks.filter { placementId in it.placements && it.name in adapters }.map { it to adapters.getValue(it.name) }

    internal fun prepare(placementId: String, format: Format) = load(placementId, format, 0, "No ad network serves placement $placementId")

    /** Loads through the [index]th network of the placement, or tells the listeners the last failure when none is left. */
    private fun load(placementId: String, format: Format, index: Int, failure: String) {
        val (network, adapter) = candidates(placementId).getOrNull(index)
            ?: return Adivery.listeners.forEach { it.log(placementId, failure) }
        val callback = PlacementCallback(placementId, format, index, adapter.buildPlacementKey(placementId, network))
        adapter.requestAd(context, this, placementId, format.name, null, index).thenAccept {
            when (format) {
                Format.REWARDED -> adapter.createRewardedLoader().load(context, network.config, callback, null)
                Format.INTERSTITIAL -> adapter.createFullpageLoader().load(context, network.config, callback, null)
                Format.APP_OPEN -> callback.onAdLoadFailed("${network.name} does not serve app open ads")
            }
        }
    }

    private fun readyKey(placementId: String) =
        candidates(placementId).map { (network, adapter) -> adapter.buildPlacementKey(placementId, network) }
            .firstOrNull { sessions[it]?.first?.isReady() == true }

    internal fun isLoaded(placementId: String) = readyKey(placementId) != null

    internal fun show(placementId: String) {
        val key = readyKey(placementId) ?: return Adivery.listeners.forEach { it.log(placementId, "No ad is loaded for placement $placementId") }
        val (session, format) = sessions.getValue(key)
        // Once the user closes the ad, its session is done and the placement's next ad loads.
        session.show {
            sessions.remove(key)
            prepare(placementId, format)
        }
    }

    internal fun loadBanner(container: ViewGroup, placementId: String, listener: BannerAdListener) {
        if (networks.none { it.adapterClass == null && placementId in it.placements }) {
            return listener.onError("No ad network serves placement $placementId")
        }
        val ad = E0_2().apply { clickUrl = "https://adivery.invalid/click/$placementId" }
        val adView = AdiveryNativeAdViewBase(container.context).apply { clickUrl = ad.clickUrl }
        val title = TextView(container.context).apply { text = "Adivery ad for $placementId" }
        val callToAction = TextView(container.context).apply { text = "Open" }
        title.setOnClickListener(ClickHandler(adView, 5))
        callToAction.setOnClickListener(ClickHandler(ad, 6))
        adView.addView(title)
        adView.addView(callToAction)
        container.addView(adView)
        listener.onAdLoaded()
    }

    /** One load of a placement through one network, then the show of its session. */
    private inner class PlacementCallback(val placementId: String, val format: Format, val index: Int, val key: String) : RewardedCallback() {
        private var rewarded = false
        private val rewardedFormat = format == Format.REWARDED

        override fun onAdLoaded(session: AdSession) {
            sessions[key] = session to format
            Adivery.listeners.forEach { if (rewardedFormat) it.onRewardedAdLoaded(placementId) else it.onInterstitialAdLoaded(placementId) }
        }

        override fun onAdLoadFailed(reason: String) = load(placementId, format, index + 1, reason)

        override fun onAdShown() =
            Adivery.listeners.forEach { if (rewardedFormat) it.onRewardedAdShown(placementId) else it.onInterstitialAdShown(placementId) }

        override fun onAdShowFailed(reason: String) = Adivery.listeners.forEach { it.log(placementId, reason) }

        override fun onAdClicked() =
            Adivery.listeners.forEach { if (rewardedFormat) it.onRewardedAdClicked(placementId) else it.onInterstitialAdClicked(placementId) }

        override fun onAdClosed() =
            Adivery.listeners.forEach { if (rewardedFormat) it.onRewardedAdClosed(placementId, rewarded) else it.onInterstitialAdClosed(placementId) }

        override fun setRewardEnabled(enabled: Boolean) {
            rewarded = enabled
        }
    }
}

/*
 * Models each network entry of an ad server waterfall, with one subclass per ad format. All
 * subclasses share the network, zone, delay and timeout. Native alone adds a video flag and
 * options. toConfig turns each entry into the matching AdNetworkAdConfig subclass, and
 * WaterfallResponse.toWaterfall calls it for every entry, keeping the server's order.
 */
package ir.tapsell.mediation.network.model

import app.timing.Duration
import ir.tapsell.mediation.adnetwork.AdNetworkAdConfig
import ir.tapsell.mediation.adnetwork.AdOptions

/**
 * One network of a waterfall as the ad server sends it ("jsonType" label): the network, its zone,
 * the wait before the next network is also asked ([delay]) and the request's [timeout].
 */
sealed class RawAdNetworkAdConfig(val adNetwork: String, val zoneId: String, val delay: Duration, val timeout: Duration) {
    /**
     * These format subclasses add no fields of their own. Only the class chosen picks which
     * AdNetworkAdConfig type toConfig builds.
     */
    class Rewarded(adNetwork: String, zoneId: String, delay: Duration, timeout: Duration) :
        RawAdNetworkAdConfig(adNetwork, zoneId, delay, timeout)

    class Interstitial(adNetwork: String, zoneId: String, delay: Duration, timeout: Duration) :
        RawAdNetworkAdConfig(adNetwork, zoneId, delay, timeout)

    class AppOpen(adNetwork: String, zoneId: String, delay: Duration, timeout: Duration) :
        RawAdNetworkAdConfig(adNetwork, zoneId, delay, timeout)

    class Banner(adNetwork: String, zoneId: String, delay: Duration, timeout: Duration) :
        RawAdNetworkAdConfig(adNetwork, zoneId, delay, timeout)

    /** [video]: whether the zone serves video ads. */
    class Native(
        adNetwork: String,
        zoneId: String,
        delay: Duration,
        timeout: Duration,
        val video: Boolean,
        val options: AdOptions.Native?,
    ) : RawAdNetworkAdConfig(adNetwork, zoneId, delay, timeout)

    class PreRoll(adNetwork: String, zoneId: String, delay: Duration, timeout: Duration) :
        RawAdNetworkAdConfig(adNetwork, zoneId, delay, timeout)

    /**
     * The when covers every subclass of this sealed class, so a new subclass without a branch here
     * fails to compile. Every field is passed on unchanged, except that a Native with null options
     * gets a default AdOptions.Native().
     */
    fun toConfig(): AdNetworkAdConfig = when (this) {
        is Rewarded -> AdNetworkAdConfig.Rewarded(adNetwork, zoneId, delay, timeout)
        is Interstitial -> AdNetworkAdConfig.Interstitial(adNetwork, zoneId, delay, timeout)
        is AppOpen -> AdNetworkAdConfig.AppOpen(adNetwork, zoneId, delay, timeout)
        is Banner -> AdNetworkAdConfig.Banner(adNetwork, zoneId, delay, timeout)
        is Native -> AdNetworkAdConfig.Native(adNetwork, zoneId, delay, timeout, video, options ?: AdOptions.Native())
        is PreRoll -> AdNetworkAdConfig.PreRoll(adNetwork, zoneId, delay, timeout)
    }
}

package ir.tapsell.mediation.adnetwork

import app.mediation.AdType
import app.timing.Duration

/**
 * One network of a waterfall: [a] the ad network, [b] its zone id, [c] the wait before the next
 * network is also asked, [d] the request's timeout.
 */
sealed class AdNetworkAdConfig(val a: String, val b: String, val c: Duration, val d: Duration) {
    class Rewarded(a: String, b: String, c: Duration, d: Duration) : AdNetworkAdConfig(a, b, c, d)
    class Interstitial(a: String, b: String, c: Duration, d: Duration) : AdNetworkAdConfig(a, b, c, d)
    class AppOpen(a: String, b: String, c: Duration, d: Duration) : AdNetworkAdConfig(a, b, c, d)
    class Banner(a: String, b: String, c: Duration, d: Duration) : AdNetworkAdConfig(a, b, c, d)

    /** [e] whether the zone serves video ads, [f] the native options. */
    class Native(a: String, b: String, c: Duration, d: Duration, val e: Boolean, val f: AdOptions.Native) :
        AdNetworkAdConfig(a, b, c, d)

    class PreRoll(a: String, b: String, c: Duration, d: Duration) : AdNetworkAdConfig(a, b, c, d)

    /** The ad format this network's config serves. */
    val adType: AdType
        get() = when (this) {
            is Rewarded -> AdType.REWARDED
            is Interstitial -> AdType.INTERSTITIAL
            is AppOpen -> AdType.APP_OPEN
            is Banner -> AdType.BANNER
            is Native -> AdType.NATIVE
            is PreRoll -> AdType.PRE_ROLL
        }
}

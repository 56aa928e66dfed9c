package ir.tapsell.mediation.ad.waterfall

import ir.tapsell.mediation.adnetwork.AdNetworkAdConfig

/** A zone's waterfall: [a] its id, [d] the ad networks to try, in order. */
class Waterfall(val a: String, val d: List<AdNetworkAdConfig>)

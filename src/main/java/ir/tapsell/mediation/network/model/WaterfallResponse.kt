package ir.tapsell.mediation.network.model

import ir.tapsell.mediation.ad.waterfall.Waterfall

/** The ad server's waterfall for a zone ("adType" label): its [id] and the networks to try, in order. */
sealed class WaterfallResponse(val id: String, val adNetworks: List<RawAdNetworkAdConfig>) {
    class Rewarded(id: String, adNetworks: List<RawAdNetworkAdConfig>) : WaterfallResponse(id, adNetworks)
    class Interstitial(id: String, adNetworks: List<RawAdNetworkAdConfig>) : WaterfallResponse(id, adNetworks)
    class Banner(id: String, adNetworks: List<RawAdNetworkAdConfig>) : WaterfallResponse(id, adNetworks)
    class Native(id: String, adNetworks: List<RawAdNetworkAdConfig>) : WaterfallResponse(id, adNetworks)
    class PreRoll(id: String, adNetworks: List<RawAdNetworkAdConfig>) : WaterfallResponse(id, adNetworks)

    fun toWaterfall() = Waterfall(id, adNetworks.map { it.toConfig() })
}

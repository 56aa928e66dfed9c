// Stand-in for Adivery's AdMobAdapter mediation adapter (Adivery is not on Maven Central): its factory.
package com.adivery.sdk.networks.admob

class AdMobAdapter {
    companion object {
        @JvmStatic
        fun o() = AdMobAdapter()
    }
}

// Stand-in for Adivery's ChartboostAdapter mediation adapter (Adivery is not on Maven Central): its factory.
package com.adivery.sdk.networks.charboost

class ChartboostAdapter {
    companion object {
        @JvmStatic
        fun o() = ChartboostAdapter()
    }
}

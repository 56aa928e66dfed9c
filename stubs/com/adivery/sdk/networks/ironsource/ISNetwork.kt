// Stand-in for Adivery's ISNetwork mediation adapter (Adivery is not on Maven Central): its factory.
package com.adivery.sdk.networks.ironsource

class ISNetwork {
    companion object {
        @JvmStatic
        fun q() = ISNetwork()
    }
}

// Stand-in for Adivery's StartIOAdapter mediation adapter (Adivery is not on Maven Central): its factory.
package com.adivery.sdk.networks.startio

class StartIOAdapter {
    companion object {
        @JvmStatic
        fun q() = StartIOAdapter()
    }
}

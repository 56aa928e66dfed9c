// Stand-in for Adivery's MBridgeAdapter mediation adapter (Adivery is not on Maven Central): its factory.
package com.adivery.sdk.networks.mbridge

class MBridgeAdapter {
    companion object {
        @JvmStatic
        fun q() = MBridgeAdapter()
    }
}

package ir.tapsell.mediation.proxy

/** An HTTP proxy the SDK may route ad networks' hosts through. */
data class ProxyData(val host: String, val port: Int)

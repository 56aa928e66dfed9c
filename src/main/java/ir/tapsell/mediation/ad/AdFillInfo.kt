package ir.tapsell.mediation.ad

import app.timing.Duration
import connectivity.ConnectionType
import ir.tapsell.mediation.adnetwork.model.AdapterInfo

/**
 * A filled request: [a] request id, [b] zone id, [c] waterfall id, [d] the ad network that filled
 * it, [e] its adapter, [f] the network's zone id, [g] the time from request to fill, [h] the
 * connection type at request time.
 */
class AdFillInfo(
    val a: String,
    val b: String,
    val c: String,
    val d: String,
    val e: AdapterInfo?,
    val f: String?,
    val g: Duration,
    val h: ConnectionType,
)

package app.waterfall

import app.timing.Duration
import connectivity.ConnectionType
import ir.tapsell.mediation.ad.request.AdNetworkFillResponse
import ir.tapsell.mediation.adnetwork.model.AdapterInfo

/**
 * The end of a zone's fill request, stored as a fill report (ReportLambda 2): [attempts] holds each
 * network's answer, [adNetwork] the adapter that filled (null when none did).
 */
class FillOutcome(
    val request: Request,
    val adNetwork: AdapterInfo?,
    val instanceId: String?,
    val latency: Duration,
    val attempts: List<AdNetworkFillResponse>,
    val filled: Boolean
) {
    /** The request: [adType] is the connection it was made on. */
    class Request(
        val requestId: String,
        val zoneId: String,
        val waterfallId: String,
        val adType: ConnectionType
    )
}

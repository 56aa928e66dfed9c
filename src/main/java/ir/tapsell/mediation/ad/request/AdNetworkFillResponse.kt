package ir.tapsell.mediation.ad.request

import app.timing.Duration

/** One ad network's answer within a fill request (the "response" list of a fill report). */
data class AdNetworkFillResponse(
    val adNetwork: String,
    val filled: Boolean,
    val latency: Duration,
    val message: String?
)

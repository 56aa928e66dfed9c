package app.mediation.state

import adstate.AdStateStore
import app.timing.Duration
import connectivity.ConnectionType
import ir.tapsell.mediation.adnetwork.model.AdapterInfo

/** Where one network of a request's waterfall stands. */
sealed class NetworkState
class WaitingState : NetworkState()
class RequestingState(val startTime: Duration) : NetworkState()
class FilledState(val latency: Duration) : NetworkState()
class FailedState(val message: String, val latency: Duration) : NetworkState()
class InactiveState : NetworkState()

/** One network of a request's waterfall and its [state]. */
class NetworkEntry(val adNetwork: String, var state: NetworkState)

/** A request's networks, in waterfall order; [completed] once one of them filled. */
class NetworkGroup(val entries: List<NetworkEntry>) {
    var completed = false

    fun find(adNetwork: String) = entries.firstOrNull { it.adNetwork == adNetwork }

    /** No network is waiting or requesting any more. */
    fun isFinished() = entries.none { it.state is WaitingState || it.state is RequestingState }
}

/** The network chosen for the next step of the requests [ids]. */
class NetworkSelection(val adNetwork: String, val ids: List<String>)

/** A mediation request: its [id], zone, waterfall, connection and start time. */
class RequestInfo(
    val id: String,
    val zoneId: String,
    val waterfallId: String,
    val connectionType: ConnectionType,
    val startTime: Duration,
)

/** A failure from a network that had already filled the request, stored as a refill report (ReportLambda 3, which names it RefillOutcome). */
class RequestFailure(
    val requestId: String,
    val zoneId: String,
    network: String,
    val instanceId: String?,
    val filled: Boolean,
    val adType: ConnectionType,
) {
    val adNetwork: AdapterInfo? = AdapterInfo(network)
}

/** The SDK's request state: the [tracker], and per request id its current network ([networks]). */
class RequestStateHolder(val tracker: AdStateStore) {
    val states = LinkedHashMap<String, RequestInfo>()
    val networks = LinkedHashMap<String, String>()
}

package adstate

import app.mediation.state.FailedState
import app.mediation.state.FilledState
import app.mediation.state.NetworkGroup
import app.mediation.state.RequestFailure
import app.mediation.state.RequestInfo
import app.mediation.state.RequestingState
import app.state.EmptyHolder
import app.timing.TimeUtils
import app.waterfall.FillOutcome
import components.MediatorComponents
import reporting.ReportLambda
import subscriptions.Subscriptions
import ir.tapsell.mediation.ad.AdFillInfo
import ir.tapsell.mediation.ad.request.AdNetworkFillResponse
import ir.tapsell.mediation.adnetwork.AdNetworkAdConfig
import ir.tapsell.mediation.adnetwork.model.AdapterInfo

/**
 * The requests' waterfall progress, by request id, and the streams their fills ([fillEvents]),
 * outcomes ([resultEvents]) and refill failures ([errorEvents]) are published on.
 */
class AdStateStore {
    val fillEvents = EmptyHolder<AdFillInfo>()
    val resultEvents = EmptyHolder<FillOutcome>()
    val errorEvents = EmptyHolder<RequestFailure>()
    val groups = LinkedHashMap<String, NetworkGroup>()
    val selectedNetworks = LinkedHashMap<String, String>()
    val requestInfos = LinkedHashMap<String, RequestInfo>()

    /** The fills by request id, for showing them. */
    val fills = LinkedHashMap<String, AdFillInfo>()

    init {
        // Each outcome is stored as a fill report (ReportLambda 2).
        Subscriptions.subscribe(resultEvents, ReportLambda(MediatorComponents.reportManager(), 2))
        // Each failure after a fill as a refill report (ReportLambda's other mode).
        Subscriptions.subscribe(errorEvents, ReportLambda(MediatorComponents.reportManager(), 3))
    }

    fun buildResult(id: String, info: RequestInfo, group: NetworkGroup): FillOutcome {
        val filled = group.entries.firstOrNull { it.state is FilledState }
        val attempts = group.entries.mapNotNull {
            when (val state = it.state) {
                is FilledState -> AdNetworkFillResponse(it.adNetwork, true, state.latency, null)
                is FailedState -> AdNetworkFillResponse(it.adNetwork, false, state.latency, state.message)
                else -> null
            }
        }
        val request = FillOutcome.Request(id, info.zoneId, info.waterfallId, info.connectionType)
        return FillOutcome(request, filled?.let { AdapterInfo(it.adNetwork) }, null, TimeUtils.now() - info.startTime, attempts, filled != null)
    }

    /** The network of [config] filled request [id]: the first fill of a request completes it. */
    fun fill(id: String, config: AdNetworkAdConfig) {
        val group = groups[id] ?: return
        val entry = group.find(config.a) ?: return
        val info = requestInfos[id] ?: return
        val state = entry.state
        if (group.completed || state !is RequestingState) return
        val latency = TimeUtils.now() - state.startTime
        entry.state = FilledState(latency)
        group.completed = true
        val fill = AdFillInfo(id, info.zoneId, info.waterfallId, config.a, AdapterInfo(config.a), config.b, latency, info.connectionType)
        fills[id] = fill
        fillEvents.emit(fill)
        resultEvents.emit(buildResult(id, info, group))
    }
}

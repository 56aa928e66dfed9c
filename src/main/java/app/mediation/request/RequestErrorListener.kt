/*
 * Handles the outcome of one network attempt made by AdRequester.requestAd. An error updates the
 * network's entry in the tracker group according to that entry's current state. When the errored
 * network is still the one selected for the request, it calls requestAd again so the next waiting
 * entry is tried.
 */
package app.mediation.request

import android.app.Activity
import app.state.ValueHolder
import app.logging.LogEntry
import app.logging.LogLevel
import app.logging.LogTag
import app.logging.Logger
import app.mediation.state.FailedState
import app.mediation.state.FilledState
import app.mediation.state.InactiveState
import app.mediation.state.NetworkSelection
import app.mediation.state.RequestFailure
import app.mediation.state.RequestingState
import app.mediation.state.WaitingState
import app.privacy.PrivacyDefaults as DefaultPrivacy
import app.timing.Duration
import ir.metrix.referrer.MediationAdListener
import ir.tapsell.mediation.ad.request.state.InvalidRequestStateError
import ir.tapsell.mediation.adnetwork.AdNetworkAdConfig

class RequestErrorListener(
    private val owner: AdRequester,
    private val requestState: NetworkSelection,
    private val config: AdNetworkAdConfig,
    private val idSource: ValueHolder<*>,
    private val callback: Activity,
    list: List<String>,
    duration: Duration
) : MediationAdListener(list, duration) {
    /** A fill from the network in requestState completes the request. */
    override fun g(id: String) = owner.requestStateHolder.tracker.fill(id, config)

    /**
     * Example: entries A and B are waiting, and A is requested and errors. A becomes failed, and
     * since A is still selected, requestAd starts B. A later error from A finds it failed and only
     * logs a warning; B is now selected, so nothing is re-requested.
     */
    override fun f(id: String, errorMessage: String) {
        val requester = owner
        val adNetwork = requestState.adNetwork
        val holder = requester.requestStateHolder
        val tracker = holder.tracker
        val group = tracker.groups[id]
        if (group != null) {
            val entry = group.find(adNetwork)
            if (entry != null) {
                val state = entry.state
                // An error for an entry that was never started or is inactive is only logged.
                if (state is WaitingState || state is InactiveState) {
                    val logger = Logger
                    val stateName = state::class.simpleName
                    val details = arrayOf<Pair<String, Any?>>("Id" to id, "AdNetwork" to adNetwork, "State" to stateName)
                    LogEntry(logger, "Request error was triggered for an adNetwork with an invalid status", setOf(LogTag("Mediator"), LogTag("Request")), LogLevel.WARN, data = mapOf(*details)).log()
                } else if (state is FailedState) {
                    Logger.warn("Request","Request error was triggered for an adNetwork with 'FAILED' status", "Id" to id, "AdNetwork" to adNetwork)
                } else if (state is FilledState) {
                    val requestInfos = tracker.requestInfos
                    val info =
                        requestInfos[id] ?: throw InvalidRequestStateError("No request info was found for the provided id")
                    val connectionType = info.connectionType
                    val zoneId = info.zoneId
                    val failure = RequestFailure(id, zoneId, adNetwork, null, false, connectionType)
                    tracker.errorEvents.emit(failure)
                } else if (state is RequestingState) {
                    if (state is RequestingState) {
                        // Elapsed time is measured from the start time set when requestAd moved
                        // the entry to requesting.
                        val elapsed = DefaultPrivacy.current() - state.startTime
                        entry.state = FailedState(errorMessage, elapsed)
                    }
                    // A result is built and emitted on resultEvents only once the group is
                    // finished; AdRequester's kind 1 FillCallback consumes it.
                    if (group.isFinished()) {
                        val requestInfos = tracker.requestInfos
                        val info =
                            requestInfos[id] ?: throw InvalidRequestStateError("No request info was found for the provided id")
                        val result = tracker.buildResult(id, info, group)
                        tracker.resultEvents.emit(result)
                    }
                }
            }
        }
        val source = idSource
        val stateHolder = requester.requestStateHolder
        val requestId = source.value as String
        // The selection in networks takes precedence, with selectedNetworks, written by requestAd,
        // as the fallback. This check runs even when no group or entry was found for the id.
        var currentNetwork = stateHolder.networks[requestId]
        if (currentNetwork == null) {
            val currentTracker = stateHolder.tracker
            currentNetwork = currentTracker.selectedNetworks[requestId]
        }
        if (currentNetwork == adNetwork) {
            requester.requestAd(source, callback)
        }
    }
}

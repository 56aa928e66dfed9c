package app.mediation.callback

import android.app.Activity
import app.mediation.WaterfallCallback
import app.mediation.model.AdRequest
import app.mediation.state.NetworkEntry
import app.mediation.state.NetworkGroup
import app.mediation.state.RequestInfo
import app.mediation.state.WaitingState
import app.state.ValueHolder
import app.timing.TimeUtils
import ir.tapsell.mediation.ad.waterfall.Waterfall
import mediation.AdRequestManager

/**
 * Starts a native [request]'s waterfall once its zone's waterfall is known: the networks are tried
 * in order from the first, and a waterfall without networks ends the request unfilled at once.
 */
class NativeRequestCallback(
    private val requester: AdRequestManager,
    private val request: AdRequest,
    private val activity: Activity,
    private val holder: Any,
) : WaterfallCallback {
    override fun onWaterfall(waterfall: Waterfall) {
        val id = request.requestId as String
        val adRequester = requester.adRequester
        val tracker = requester.stateManager.tracker
        adRequester.waterfalls[id] = waterfall
        adRequester.pendingRequests[id] = holder
        val info = RequestInfo(id, request.zoneId as String, waterfall.a, requester.service.connectionType(), TimeUtils.now())
        tracker.requestInfos[id] = info
        val group = NetworkGroup(waterfall.d.map { NetworkEntry(it.a, WaitingState()) })
        tracker.groups[id] = group
        if (group.isFinished()) {
            tracker.resultEvents.emit(tracker.buildResult(id, info, group))
        } else {
            adRequester.requestAd(ValueHolder<String>().also { it.value = id }, activity)
        }
    }
}

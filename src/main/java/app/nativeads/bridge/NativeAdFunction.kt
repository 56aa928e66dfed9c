package app.nativeads.bridge

import core.AdRequestDispatcher
import app.runtime.ActionLambda
import app.storage.ExecutorHolder
import android.app.Activity as HostActivity
import app.logging.LogEntry
import app.logging.LogLevel
import app.logging.LogTag
import app.logging.Logger
import app.mediation.AdType
import app.mediation.callback.NativeRequestCallback
import app.mediation.request.AdResultListener
import app.mediation.model.AdRequest
import mediation.AdRequestManager
import app.ads.AdActionTask
import app.tasks.ActivityTask
import app.util.IdGenerator
import toolkit.WorkerThread
import com.google.android.gms.internal.measurement.SdkExecutors
import com.google.android.gms.internal.measurement.Q1_2
import ir.tapsell.mediation.ad.request.state.InactiveAppStatusError
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAd

/**
 * Kind 0 pauses the video when the matching activity reports, kind 1 plays it again,
 * any other kind handles a new native ad request.
 */
class NativeAdFunction private constructor(
    private val owner: Any,
    private val key: String,
    private val activity: HostActivity,
    private val adHolder: Any,
    private val kind: Int,
) : (Any?) -> Unit {

    /**
     * Request path: kind is fixed at 2, so invoke takes the request branch. The owner is the
     * request dispatcher, the key is the zone id and the held object is the plugin's request holder
     * (or an AdResultListener for another ad type).
     */
    constructor(
        listener: AdRequestDispatcher,
        zoneId: String,
        activity: HostActivity,
        requestListener: Any,
    ) : this(listener, zoneId, activity, requestListener, 2)

    /**
     * Takes activity before zoneId and reorders them into the primary constructor. Kind 0
     * subscribes to activity pause and kind 1 to activity resume.
     */
    constructor(
        provider: NativeVideoProvider,
        activity: HostActivity,
        zoneId: String,
        adInfo: NativeAdInfo,
        kind: Int,
    ) : this(provider, zoneId, activity, adInfo, kind)

    /**
     * For kinds 0 and 1, p1 is the simple class name of the activity that changed state. For the
     * request kind it must be a Boolean, whose value is never read.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val activityName = p1 as String
                val provider = owner as NativeVideoProvider
                val adInfo = adHolder as NativeAdInfo
                val tapsellNativeVideoAd = adInfo.info as TapsellNativeVideoAd
                // Another activity's pause leaves the record as it is.
                if (activity::class.java.simpleName != activityName) return
                // A video already paused by the viewer is recorded in userPausedIds, so the resume
                // branch leaves it paused.
                if (tapsellNativeVideoAd.adWrapper.isPaused) {
                    provider.userPausedIds.add(key)
                } else {
                    provider.userPausedIds.remove(key)
                    // Kind 1 hands a pause to SdkExecutors.v and logs it. It only runs when the event's
                    // activity has the same simple class name as the one that showed the ad, so
                    // same-named classes in different packages also match.
                    val action = VideoControlAction(adInfo, 1)
                    if (activity::class.java.simpleName == activityName) {
                        action()
                    }
                }
            }
            1 -> {
                val activityName = p1 as String
                val provider = owner as NativeVideoProvider
                val adInfo = adHolder as NativeAdInfo
                val tapsellNativeVideoAd1 = adInfo.info as TapsellNativeVideoAd
                // Resume only a video that has started and was playing when the activity paused.
                // Zones in userPausedIds stay paused.
                if (tapsellNativeVideoAd1.adWrapper.isVideoStarted && !provider.userPausedIds.contains(key)) {
                    // Kind 3 falls into the default branch of VideoControlAction, which hands a
                    // resume to SdkExecutors.v.
                    val action = VideoControlAction(adInfo, 3)
                    if (activity::class.java.simpleName == activityName) {
                        action()
                    }
                }
            }
            else -> {
                p1 as Boolean
                val requester = (owner as AdRequestDispatcher).requester as AdRequestManager
                val zoneId = key
                val adType = (adHolder as? AdResultListener)?.type ?: AdType.NATIVE
                // Every request gets a fresh id. The log's Count is 1 because one ad is asked for.
                val newRequestId = IdGenerator.newId()
                val request = AdRequest()
                request.requestId = newRequestId
                request.adType = adType
                request.zoneId = zoneId
                val requestListener = adHolder
                val logger = Logger
                val requestType = request.adType as AdType
                val requestZone = request.zoneId as String
                logger.log(
                    LogEntry(
                        logger,
                        "New ad request was received",
                        setOf(LogTag("Mediator"), LogTag("Request")),
                        LogLevel.INFO,
                        null,
                        null,
                        mapOf("Type" to requestType, "Zone" to requestZone, "Count" to 1),
                    )
                )
                // Requests are refused while the app is disabled
                if (Q1_2.h(requester.statusStore).isDisabled()) {
                    // The listener is notified through ActionLambda kind 2 before the
                    // throw, so the caller gets both the callback and the exception. No session
                    // task or dispatch follows.
                    SdkExecutors.v(ActionLambda(requestListener, 2))
                    throw InactiveAppStatusError.a
                }
                // The session's activity task is posted on the SDK's background thread before the
                // request dispatch is posted.
                val session = requester.session
                val executorHolder = ExecutorHolder
                val activityTask = ActivityTask(session, activity, 1)
                (executorHolder.executor as WorkerThread).post(activityTask)
                val callback = NativeRequestCallback(requester, request, activity, requestListener)
                val dispatcher = requester.dispatcher
                val dispatchRequestId = request.requestId as String
                // The dispatch is not run inline. It is an AdActionTask kind 4 carrying zone,
                // request id and callback, posted on the same thread after the activity task.
                val dispatchAction = AdActionTask(dispatcher, requestZone, dispatchRequestId, callback, 4)
                (executorHolder.executor as WorkerThread).post(dispatchAction)
            }
        }
    }
}

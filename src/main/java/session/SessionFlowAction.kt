/*
 * Updates the stored session flow as activities resume and pause. A resume (kind 1) appends or
 * restamps an entry and starts a session when the flow was empty. A pause (kind 3) adds elapsed
 * time to the last entry and needs that entry to match the paused activity. Both set resumeSignal,
 * true on resume and false on pause, as do their error kinds 0 and 2. All state is shared through
 * SessionFlowManager.
 */
package session

import app.ads.SdkCallAction
import app.timing.TimeUtils
import com.google.android.gms.internal.measurement.SdkExecutors
import app.logging.Logger
import app.timing.RandomStrings
import ir.tapsell.mediation.session.SessionActivity
import ir.tapsell.mediation.session.SessionException
import ir.tapsell.mediation.session.SessionInfo

/**
 * Callbacks of [SessionFlowManager], selected by [kind]:
 *
 * 0. `(throwable)` → failure while handling an activity resume.
 * 1. `(activityName)` → activity resume: updates the session flow and starts
 *    a new session when needed.
 * 2. `(throwable)` → failure while updating an activity duration.
 * 3. `(activityName)` → adds the time since the last resume to the duration
 *    of the last activity in the session flow.
 * 4. `(Boolean)` → schedules the session end detector.
 * 5. `(Boolean)` → posts a [SdkCallAction] that cancels the session end detector.
 */
internal class SessionFlowAction(
    private val state: SessionFlowManager,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(o1: Any?) {
        when (kind) {
            0 -> {
                val e = o1 as Throwable
                Logger.error(
                    "Session", "Error trying to update session flow on activity resume", e,
                    Pair(
                        "Session Id",
                        state.sessionIdProvider.sessionId
                    ),
                    Pair("Session Num", state.sessionIdProvider.sessionNumber)
                )
                // A failed resume update still sets resumeSignal to true, the same as the success
                // path.
                state.resumeSignal.setValue(true)
            }

            1 -> {
                val it = o1 as String
                val sessionFlow = state.sessionFlow
                // An empty flow means no activity is recorded yet, so this resume opens a session.
                if (sessionFlow.isEmpty()) {
                    sessionFlow.add(SessionActivity(it, TimeUtils.now(), TimeUtils.now(), 0L))
                    Logger.debug("Session", "Added a new activity to session", Pair("Session", sessionFlow))
                    val sessionIdProvider = state.sessionIdProvider
                    // A fresh id and number are drawn only while isNewSession is set; for example,
                    // a stored number of -1 becomes 0 and the flag is cleared.
                    if (sessionIdProvider.isNewSession) {
                        sessionIdProvider.sessionId = RandomStrings.randomUuid()
                        sessionIdProvider.sessionNumber = sessionIdProvider.sessionNumber + 1
                        sessionIdProvider.isNewSession = false
                    }
                    // Emitted on every resume into an empty flow, even when the id and number are
                    // kept from before.
                    state.startSignal.setValue(
                        SessionInfo(sessionIdProvider.sessionId, sessionIdProvider.sessionNumber)
                    )
                } else if (sessionFlow.last().name != it) {
                    // A different activity gets its own entry with zero duration, so resuming A,
                    // B, then A yields three entries.
                    sessionFlow.add(SessionActivity(it, TimeUtils.now(), TimeUtils.now(), 0L))
                    Logger.debug("Session", "Added a new activity to session", Pair("Session", sessionFlow))
                } else if (sessionFlow.last().name == it) {
                    // Resuming the same activity keeps one entry and only restamps its resume
                    // time; markDirty flags this in-place change.
                    sessionFlow.last().lastResumeTime = TimeUtils.now()
                    sessionFlow.markDirty()
                }
                Logger.debug(
                    "Session",
                    "SessionFlow was updated due to activity resume",
                    Pair("Session Id", state.sessionIdProvider.sessionId),
                    Pair("Session Num", state.sessionIdProvider.sessionNumber),
                    Pair("Last Activity", sessionFlow.last())
                )
                state.resumeSignal.setValue(true)
            }

            2 -> {
                val e = o1 as Throwable
                // Extra pairs carried by a SessionException follow the id and number; other
                // throwables add none.
                val msg = arrayOf(
                    Pair("Session Id", state.sessionIdProvider.sessionId),
                    Pair("Session Num", state.sessionIdProvider.sessionNumber),
                    *(e as? SessionException)?.data?.toList().orEmpty().toTypedArray()
                )
                Logger.error(
                    "Session",
                    "Error trying to update activity duration in sessionFlow",
                    e,
                    *msg
                )
                // A failed pause update still signals false, as a successful pause does.
                state.resumeSignal.setValue(false)
            }

            3 -> {
                val it = o1 as String
                val sessionFlow = state.sessionFlow
                if (sessionFlow.isEmpty()) {
                    // A pause with nothing recorded cannot be matched to a resume, so it fails
                    // with the activity name.
                    throw SessionException(
                        "SessionFlow is empty",
                        arrayOf(Pair("Activity Name", it))
                    )
                } else if (sessionFlow.last().name == it) {
                    // Adds the time since the last resume; for example, a duration of 4000 ms,
                    // resumed at 10:00:00 and paused at 10:00:03, becomes 7000 ms.
                    sessionFlow.last().duration =
                        sessionFlow.last().duration + TimeUtils.now().minus(sessionFlow.last().lastResumeTime).toMillis()
                    sessionFlow.markDirty()
                    Logger.debug(
                        "Session",
                        "Activity duration was updated in the sessionFlow",
                        Pair("Session Id", state.sessionIdProvider.sessionId),
                        Pair("Session Num", state.sessionIdProvider.sessionNumber),
                        Pair("Activity", sessionFlow.last().name),
                        Pair("Duration", sessionFlow.last().duration)
                    )
                    state.resumeSignal.setValue(false)
                } else {
                    // A pause for an activity other than the last resumed one leaves durations
                    // untouched and reports both names.
                    throw SessionException(
                        "Wrong value as last seen activity in sessionFlow",
                        arrayOf(Pair("Expected", it), Pair("Actual", sessionFlow.last().name))
                    )
                }
            }

            4 -> {
                // The Boolean is only cast, not used, so any non-Boolean argument throws.
                o1 as Boolean
                // The detector runs after endSessionTriggerTime from config, or after 5 seconds by
                // default.
                state.scheduler.schedule(
                    SessionEndDetectorWorker,
                    delay = state.config.getDuration(
                        "endSessionTriggerTime",
                        TimeUtils.seconds(5L)
                    )
                )
            }

            else -> {
                o1 as Boolean
                val scheduler = state.scheduler
                // The action carries the same work name the detector is scheduled under.
                val action = SdkCallAction(scheduler, SessionEndDetectorWorker.workName, 1)
                SdkExecutors.d(action)
            }
        }
    }
}

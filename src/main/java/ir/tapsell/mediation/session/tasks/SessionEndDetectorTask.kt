package ir.tapsell.mediation.session.tasks

import android.content.Context
import androidx.work.WorkerParameters
import app.logging.Logger
import app.storage.ComponentRegistry
import com.google.android.gms.internal.measurement.SdkExecutors
import core.Callbacks
import ir.tapsell.mediation.core.internal.task.BasicTapsellTask
import ir.tapsell.mediation.session.SessionComponent
import ir.tapsell.mediation.session.SessionInfo

/**
 * Runs "endSessionTriggerTime" after the app's last activity paused (the work is cancelled when one resumes): ends the
 * session, so the next resume starts a new one with a new id and number.
 */
class SessionEndDetectorTask(context: Context, workerParams: WorkerParameters) :
    BasicTapsellTask("SessionEndDetector", context, workerParams) {

    override fun execute(callbacks: Callbacks) {
        val session = ComponentRegistry.getComponent(SessionComponent::class.java)
        if (session == null) {
            callbacks.onRetry()
            return
        }
        SdkExecutors.d {
            val manager = session.flowManager
            val ids = manager.sessionIdProvider
            if (!session.foreground.flag && manager.sessionFlow.isNotEmpty()) {
                val ended = SessionInfo(ids.sessionId, ids.sessionNumber)
                Logger.debug("Session", "Session ended", "Session Id" to ended.sessionId, "Session Num" to ended.sessionNumber,
                    "Session" to manager.sessionFlow.toList())
                manager.sessionFlow.clear()
                ids.isNewSession = true
                manager.endSignal.setValue(ended)
            }
            callbacks.onSuccess()
        }
    }
}

/*
 * Holds the state that SessionFlowAction callbacks share: the activity list, id provider,
 * scheduler, config and signal holders.
 */
package session

import lifecycle.LifecycleState
import app.bridge.ConfigStore
import app.bridge.TaskScheduler
import app.state.ValueHolder
import app.storage.TapsellStorage
import app.storage.PersistedList
import ir.tapsell.mediation.session.SessionActivity

class SessionFlowManager(
    val appLifecycleNotifier: LifecycleState,
    val sessionIdProvider: SessionIdProvider,
    val scheduler: TaskScheduler,
    val config: ConfigStore,
    storage: TapsellStorage,
) {
    /**
     * Read from storage under the key user_session_flow as SessionActivity entries.
     */
    val sessionFlow: PersistedList<SessionActivity> = TapsellStorage.listFor<SessionActivity>(storage, "user_session_flow", SessionActivity::class.java)
    /**
     * Set to true on each resume and to false on each pause, including failed updates.
     */
    val resumeSignal = ValueHolder<Any?>()
    val startSignal = ValueHolder<Any?>()
    val endSignal = ValueHolder<Any?>()
}

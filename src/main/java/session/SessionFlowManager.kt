package session

import app.bridge.CompositeAdapter
import app.bridge.ConfigStore
import app.bridge.NativeAdViewListener
import app.state.ValueHolder
import app.storage.KeyValueStorage
import app.storage.PersistedList
import ir.tapsell.mediation.session.SessionActivity

class SessionFlowManager(
    val appLifecycleNotifier: CompositeAdapter<String?>,
    val sessionIdProvider: SessionIdProvider,
    val scheduler: NativeAdViewListener,
    val clock: ConfigStore,
    storage: KeyValueStorage,
) {
    /**
     * Kept in storage under user_session_flow; while it is non-empty, a resume never starts a new
     * session.
     */
    val sessionFlow: PersistedList<SessionActivity> = KeyValueStorage.listFor<SessionActivity>(storage, "user_session_flow", SessionActivity::class.java)
    /**
     * Set to true after resume handling and false after pause handling, including their failure
     * paths.
     */
    val resumeSignal = ValueHolder<Any?>()
    val startSignal = ValueHolder<Any?>()
    val endSignal = ValueHolder<Any?>()
}

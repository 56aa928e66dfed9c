package ir.tapsell.mediation.session

import android.app.Application
import android.content.Context
import app.flags.FlagHolder
import app.logging.Logger
import app.sentry.SentryInstanceProvider
import app.state.CallbackHolder
import app.storage.ComponentRegistry
import components.TapsellComponentInitializer
import corecomponent.CoreComponent
import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import lifecycle.LifecycleNotifier
import lifecycle.LifecycleState
import session.BooleanMapper
import session.FlagSetter
import session.SessionCountProvider
import session.SessionFlowAction
import session.SessionFlowManager
import session.SessionIdProvider
import singletons.SingletonStore
import subscriptions.Subscriptions

/** The Session module: tracks the app's sessions from its activities. */
class SessionInitializer : TapsellComponentInitializer() {
    /** Builds the session flow from the Core component's storage, scheduler and config. */
    override fun preInitialize(context: Context) {
        val core = ComponentRegistry.getComponent(CoreComponent::class.java)
            ?: throw ComponentNotAvailableException("Could not obtain Tapsell component Core")
        val storage = core.storage()
        val lifecycle = Subscriptions.lifecycleState ?: LifecycleState().also { Subscriptions.lifecycleState = it }
        val manager = SessionFlowManager(lifecycle, SessionIdProvider(storage), core.taskScheduler(), core.configStore(), storage)
        ComponentRegistry.register("Session", SessionComponent::class.java, SessionComponent(manager, FlagHolder()))
    }

    /**
     * Follows the app's activities: a resume extends the session flow (or starts a session) and cancels the
     * session end detector, a pause adds to the activity's duration and schedules the detector. Errors are logged
     * (SessionFlowAction 0 and 2). Sentry reports carry the session count.
     */
    override fun postInitialize(context: Context) {
        val session = ComponentRegistry.getComponent(SessionComponent::class.java) ?: return
        val manager = session.flowManager
        val events = manager.appLifecycleNotifier
        events.resumeEvents.subscribe(SessionFlowAction(manager, 0)) {
            FlagSetter(session.foreground, 0).invoke(it)
            SessionFlowAction(manager, 1).invoke(it)
        }
        events.pauseEvents.subscribe(SessionFlowAction(manager, 2)) {
            FlagSetter(session.foreground, 1).invoke(it)
            SessionFlowAction(manager, 3).invoke(it)
        }
        val onError = { e: Throwable -> Logger.error("Session", "Error in session end detection", e) }
        manager.resumeSignal.filters.add(CallbackHolder { BooleanMapper.NEGATE(it) as Boolean })
        manager.resumeSignal.subscribe(onError, SessionFlowAction(manager, 4))
        manager.resumeSignal.filters.add(CallbackHolder { BooleanMapper.IDENTITY(it) as Boolean })
        manager.resumeSignal.subscribe(onError, SessionFlowAction(manager, 5))
        ComponentRegistry.getComponent(SentryInstanceProvider::class.java)?.reporter()?.dataProviders?.providers
            ?.add(SessionCountProvider(manager.sessionIdProvider, ComponentRegistry.getComponent(CoreComponent::class.java)!!.storage()))
        // The activity callbacks feed the lifecycle streams (LifecycleNotifier, shared with the Mediator module).
        if (SingletonStore.lifecycleNotifier == null) {
            SingletonStore.lifecycleNotifier = LifecycleNotifier(events)
        }
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(SingletonStore.lifecycleNotifier)
    }
}

package providers

import app.mediation.state.RequestStateHolder
import app.policy.SyncPolicy
import common.InitListenerRegistry
import components.MediatorComponents
import lifecycle.LifecycleState

/** Lazily built providers of the SDK's public API (any area may add its own). */
object Providers {
    @JvmField
    var initListenerRegistry: InitListenerRegistry? = null

    /** The requests' state and the app's lifecycle streams of the request path (MultiStepAction kind 6). */
    @JvmField
    var adStateManager: RequestStateHolder? = null

    @JvmField
    var lifecycleCallbacks: LifecycleState? = null

    private var syncPolicy: SyncPolicy? = null

    /** The config sync policy the Mediator's start uses, built once. */
    fun eventReporter(): SyncPolicy =
        syncPolicy ?: SyncPolicy(MediatorComponents.coreComponent).also { syncPolicy = it }
}

package providers

import app.mediation.state.RequestStateHolder
import common.InitListenerRegistry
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
}

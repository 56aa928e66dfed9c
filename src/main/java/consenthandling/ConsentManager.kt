package consenthandling

import core.UserConsentHandler
import lifecycle.LifecycleState
import stages.InitStages

/** The request path's consent: its handler, the SDK's init stages and the app's lifecycle streams. */
class ConsentManager {
    var consentHandler: UserConsentHandler? = null
    var initStages: InitStages? = null
    var lifecycleCallbacks: LifecycleState? = null
}

package work

import core.UserConsentHandler

/** The user's consent handler, built once (MultiStepAction kind 6). */
object ConsentHandlerHolder {
    @JvmField
    var consentHandler: UserConsentHandler? = null
}

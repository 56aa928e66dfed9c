package ir.tapsell.sdk

import consenthandling.ConsentManager

/** The request path's consent manager, built once (MultiStepAction kind 6). */
object ConsentHolders {
    @JvmField
    var consentManager: ConsentManager? = null
}

package shared

import adstate.AdStateStore
import ir.tapsell.sdk.l_2

/** Instances the SDK's request path builds once (MultiStepAction kind 6). */
object Singletons {
    @JvmField
    var adStateStore: AdStateStore? = null

    @JvmField
    var sdkService: l_2? = null
}

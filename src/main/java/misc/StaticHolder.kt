package misc

import mediation.AdRequestManager

/** The SDK's request service, built on the first ad request (MultiStepAction kind 6). */
object StaticHolder {
    @JvmField
    var adRequestManager: AdRequestManager? = null
}

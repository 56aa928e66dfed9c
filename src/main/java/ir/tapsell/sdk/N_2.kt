package ir.tapsell.sdk

/**
 * Small holders merged under one name; here the tapsell_native_ads plugin's listener for the show
 * of one native ad in its view [b]: the SDK hands the show's failure and close to it
 * (DispatchLambda 24 and 25); also the Metrix Flutter plugin's session-id listener, whose [b] is
 * its stream handler (DispatchLambda 13).
 */
class N_2(@JvmField val b: Any?) : ir.metrix.analytics.g {
    /** Google datatransport's creation-context factory over the context provider [b] (AdvertisingInfoProvider). */
    constructor(b: Any?, kind: Int) : this(b)

    /** The creation context over [b] (PlatformBridge kind 19). */
    fun get(): Any = components.ComponentConfig(b)
}

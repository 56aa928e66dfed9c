package ir.tapsell.sdk

import io.sentry.ILogger

/**
 * Small holders merged under one name; here the tapsell_native_ads plugin's listener for the show
 * of one native ad in its view [b]: the SDK hands the show's failure and close to it
 * (DispatchLambda 24 and 25); also the Metrix Flutter plugin's session-id listener, whose [b] is
 * its stream handler (DispatchLambda 13).
 */
class N_2(@JvmField val b: Any?) : ir.metrix.analytics.SessionIdListener {
    /** Google datatransport's creation-context factory over the context provider [b] (AdvertisingInfoProvider). */
    constructor(b: Any?, kind: Int) : this(b)

    /** The creation context over [b] (PlatformBridge kind 19). */
    fun get(): Any = components.ComponentConfig(b)

    /**
     * Sentry's object serializer with the depth limit [b]: writes [value] through [writer] (null, strings, booleans,
     * numbers, maps as objects; anything else as its text), a map nested deeper than [b] as its text.
     */
    fun p(writer: app.bridge.CompositeAdapter, logger: ILogger, value: Any?, depth: Int = 0) {
        when (value) {
            null -> writer.value(null as String?)
            is String -> writer.value(value)
            is Boolean -> writer.value(value)
            is Number -> writer.value(value)
            is Map<*, *> -> if (depth >= (b as Int)) writer.value(value.toString()) else {
                writer.beginObject()
                value.forEach { (key, item) -> writer.name(key.toString()); p(writer, logger, item, depth + 1) }
                writer.endObject()
            }
            else -> writer.value(value.toString())
        }
    }
}

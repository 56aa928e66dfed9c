// Sentry's DataCategory (io.sentry) under the name ServiceDispatcher uses, and the value-factory interfaces it serves.
package metrics

typealias EventCategory = io.sentry.DataCategory

/** Holds gathered metrics. */
class MetricsHolder {
    @JvmField val values = java.util.concurrent.ConcurrentHashMap<String, Any?>()
}

/** Makes a value (a lazy factory). */
interface ValueProvider {
    fun createValue(): Any?
}

/** A source whose empty value is asked for. */
interface ValueSource {
    fun empty(): Any?
}

// Sentry's client-report pieces (io.sentry, served by Maven Central) under the names ServiceDispatcher uses; the
// key of a count is Sentry's ClientReportKey, which Sentry keeps package-private, so it is written here.
package counters

typealias DropReason = io.sentry.clientreport.DiscardReason

/** A count's key: why events were dropped and of which category. */
data class CounterKey(val reason: String, val category: String)

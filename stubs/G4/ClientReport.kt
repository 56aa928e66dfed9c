// Stand-in for Sentry Java's client-report types under their scrambled names (G4.*): plain values for the
// key, the discarded-event count and the report.
package G4

import java.util.Date

/** A counter's key: [a] the reason, [b] the data category. */
data class c_2(@JvmField val a: String?, @JvmField val b: String?)

/** A count of discarded items: [a] the reason, [b] the category, [c] how many. */
class e(@JvmField val a: String?, @JvmField val b: String?, @JvmField val c: Long?)

/** A client report made at [a] with its counts [b]. */
class b_2(@JvmField val a: Date, @JvmField val b: ArrayList<e>)

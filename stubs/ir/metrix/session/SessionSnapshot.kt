// Stand-in for the Metrix analytics SDK's record of a finished session (Metrix is not on Maven Central).
package ir.metrix.session

/** A session as tracked: [startTime] is in epoch milliseconds. */
class SessionSnapshot(val id: String, val number: Int, val flows: List<Any>, val startTime: Long)

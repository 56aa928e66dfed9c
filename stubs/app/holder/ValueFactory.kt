// Stand-in for Google's datatransport runtime: a provider of a fixed [value] (not on Maven Central).
package app.holder

class ValueFactory(@JvmField val value: Any?, private val kind: Int)

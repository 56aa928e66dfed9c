// Stand-in for a Pigeon error's details as the Metrix provider keeps them (Metrix is not on Maven Central).
package metrix.provider

class ErrorInfo(@JvmField val details: Any?)

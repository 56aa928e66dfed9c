// Stand-in for Google's datatransport runtime: a provider of one instance (not on Maven Central).
package app.inject

interface InstanceProvider {
    fun get(): Any?
}

// Stand-in for Google's datatransport runtime: a provider of one dependency (not on Maven Central).
package app.di

interface Factory {
    fun get(): Any
}

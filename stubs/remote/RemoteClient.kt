// Stand-in for Play services' client of a bound remote service (not on Maven Central).
package remote

interface RemoteClient {
    /** The proxy of the bound service. */
    fun getService(): Any?
}

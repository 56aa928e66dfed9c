// Stand-in for Play services' RemoteCall (not on Maven Central): one call on a client that completes a pending result.
package calls

interface RemoteCall {
    fun accept(client: Any?, completion: Any?)
}

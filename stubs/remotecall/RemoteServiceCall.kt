// Stand-in for Play services' RemoteCall (Play services is not served here): a call on a connected client.
package remotecall

interface RemoteServiceCall {
    fun accept(client: Any?, result: Any?)
}

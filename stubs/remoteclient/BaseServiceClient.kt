// Stand-in for Play services' BaseGmsClient (Play services is not served here): the bound service.
package remoteclient

abstract class BaseServiceClient {
    abstract fun getService(): Any?
}

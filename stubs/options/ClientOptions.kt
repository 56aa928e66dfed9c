// Stand-in for Play services' API client options (not on Maven Central): the default options a client is made with.
package options

class ClientOptions private constructor() {
    companion object {
        @JvmField
        val DEFAULT = ClientOptions()
    }
}

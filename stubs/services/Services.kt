// Stand-in for Play services' API client and its process-wide service registry (not on Maven Central): what
// PlatformBridge kind 9 holds.
package services

import android.content.Context
import options.ClientOptions

class ApiClient(@JvmField val context: Context, @JvmField val options: ClientOptions)

/** One per process ([instance]), over the application context. */
class ServiceRegistry(@JvmField val context: Context, private val kind: Int) {
    companion object {
        @JvmStatic
        var instance: ServiceRegistry? = null
    }
}

/** The codec holder the Metrix provider makes once: the standard message codec of its Pigeon channels. */
class ServiceProvider {
    @JvmField val codec = io.flutter.plugin.common.StandardMessageCodec()
}

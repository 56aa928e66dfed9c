// OkHttp's EventListener.asFactory (okhttp3.internal's file facade, which Kotlin code cannot name) for the tree's
// event-listener factory: every call gets the same listener.
package okhttpcompat

import okhttp3.Call
import okhttp3.EventListener

object Util {
    @JvmStatic
    fun asFactoryListener(listener: EventListener, call: Call): EventListener = listener
}

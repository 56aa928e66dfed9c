// Stand-ins for the legacy Tapsell SDK's repository pieces TaskRunner runs (an ad service; not rebuilt): the request
// state whose queued ad ids are handed to its listener (kind 28), an invalidation target and the
// network state of a capabilities object.
package ir.tapsell.sdk

import android.content.Context
import android.net.NetworkCapabilities
import java.util.concurrent.atomic.AtomicInteger

class n_2(@JvmField val i: Context?, @JvmField val b: String?, @JvmField val j: Int) {
    @JvmField val d = ArrayList<Any?>()
    @JvmField val k = AtomicInteger()
    @JvmField var g: TapsellAdRequestListener? = null
}

open class Y_2 {
    @JvmField var valid = true

    open fun invalidate() {
        valid = false
    }
}

/** A network state: connected, and whether it is metered. */
class NetworkState(@JvmField val connected: Boolean, @JvmField val metered: Boolean)

// Stand-in for WorkManager's shared network-request callback and its log tag (WorkManager is not on Maven Central).
package constraints

import actions.ConstraintRequest
import android.net.ConnectivityManager

/** One callback registered for all of WorkManager's network requests. */
class SharedNetworkCallback : ConnectivityManager.NetworkCallback() {
    companion object {
        @JvmField val lock = Any()
        @JvmField val requests = LinkedHashSet<ConstraintRequest>()
        @JvmField var current: SharedNetworkCallback? = null
        @JvmField var registered = false
    }
}

object ConstraintTags {
    const val TAG = "WM-NetworkRequestConstraintController"
}

// Stand-in for WorkManager's network callback of its network constraint tracker (WorkManager is not on Maven Central).
package connectivity

import android.net.ConnectivityManager
import android.net.Network
import androidx.work.impl.constraints.trackers.NetworkStateTracker

class ConstraintNetworkCallback(private val tracker: NetworkStateTracker) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) = tracker.notifyListeners()

    override fun onLost(network: Network) = tracker.notifyListeners()
}

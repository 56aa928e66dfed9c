// Stand-in for a connectivity plugin's network watcher (not served here): its monitor's ConnectivityManager and the
// sink the network state goes to.
package network

class ConnectivityMonitor(@JvmField val manager: Any)

fun interface StateSink {
    fun send(state: Any?)
}

class ConnectivityWatcher(@JvmField val monitor: ConnectivityMonitor, @JvmField val sink: StateSink)

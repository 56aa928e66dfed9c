// Stand-in for WorkManager's network constraint tracker (WorkManager is not on Maven Central): it watches the default
// network while it has listeners. Stopping and listener removal go through the tree's MultiStepAction 13 and
// DispatchLambda 27.
package androidx.work.impl.constraints.trackers

import android.content.Context
import android.net.ConnectivityManager
import androidx.work.impl.constraints.ConstraintListener
import app.ads.MultiStepAction
import connectivity.ConstraintNetworkCallback
import kotlin.jvm.internal.Ref

class NetworkStateTracker(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val registered = Ref.BooleanRef()
    private val callback = ConstraintNetworkCallback(this)
    /** The lock of [d]. */
    @JvmField val c = Any()
    /** The listeners. */
    @JvmField val d = LinkedHashSet<ConstraintListener>()

    @Suppress("DEPRECATION")
    val connected: Boolean get() = connectivityManager.activeNetworkInfo?.isConnected == true

    fun add(listener: ConstraintListener) = synchronized(c) {
        if (d.isEmpty()) {
            connectivityManager.registerDefaultNetworkCallback(callback)
            registered.element = true
        }
        d.add(listener)
    }

    /** Stops watching: its last listener is gone. */
    fun d() {
        MultiStepAction(registered, 13, connectivityManager, callback).invoke()
        registered.element = false
    }

    /** Tells every listener the network state. */
    fun notifyListeners() {
        val state = connected
        synchronized(c) { d.toList() }.forEach { it.a(state) }
    }
}

package ir.tapsell.sdk

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import connectivity.ConnectionType

/** The mediation SDK's network-info helper (also named SdkService kind 9): the device's current connection. */
class l_2(val context: Context) {
    /** Another role's holder (PlatformBridge): a Pigeon API's channel, or the completion listeners by task key. */
    @JvmField
    var b: Any? = null

    fun connectionType(): ConnectionType {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return ConnectionType.NONE
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return ConnectionType.NONE
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.MOBILE
            else -> ConnectionType.OTHER
        }
    }

    /** The legacy SDK's ad models by ad id (its repository role, TaskRunner kind 28). */
    @JvmField
    val models = java.util.concurrent.ConcurrentHashMap<String, ir.tapsell.sdk.models.tapsellModel.TapsellAdModel>()

    /** The model of [adId], requested [requestedCount] at a time for [zoneId]. */
    fun J(requestedCount: Int, zoneId: String?, adId: String) = models[adId]

    companion object {
        @Volatile private var repository: l_2? = null

        /** The repository of the app [context] belongs to. */
        @JvmStatic
        fun K(context: Context?): l_2 = repository ?: synchronized(this) {
            repository ?: l_2(context!!.applicationContext).also { repository = it }
        }
    }
}

// Stand-in for Google Play's Install Referrer client and the Metrix referrer list (neither is on Maven Central): the
// client asks the Play Store's referrer service, once bound, for this app's referrer.
package app.referrer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import ir.metrix.referrer.ReferrerData
import ir.metrix.referrer.GooglePlayReferrerSource
import reporting.ReferrerLambda
import java.util.concurrent.CopyOnWriteArrayList

/** The referrers the sources have read so far. */
class ReferrerSource {
    @JvmField
    val captured = CopyOnWriteArrayList<ReferrerData>()

    fun load(): List<ReferrerData> = captured.toList()
}

/** The referrer service's answer. */
class ReferrerDetails(@JvmField val bundle: Bundle)

/** A client of the Play Store's referrer service: [clientState] 3 is closed. */
class ReferrerServiceClient(@JvmField val context: Context) {
    @JvmField
    var clientState = 0

    @JvmField
    var connection: ServiceConnection? = null

    @JvmField
    var service: IBinder? = null

    /** Binds to the Play Store's referrer service; [source] reads once connected (ReferrerLambda code 0), else ends (2). */
    fun startConnection(source: GooglePlayReferrerSource) {
        val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                service = binder
                clientState = 2
                ReferrerLambda(if (binder == null) 1 else 0, source).invoke()
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                service = null
                clientState = 0
            }
        }
        connection = serviceConnection
        clientState = 1
        val intent = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(
            ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        )
        val bound = try {
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: SecurityException) {
            false
        }
        if (!bound) {
            connection = null
            ReferrerLambda(2, source).invoke()
        }
    }

    @Throws(RemoteException::class)
    fun fetchReferrerDetails(): ReferrerDetails {
        val binder = service ?: throw RemoteException("Service not connected")
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService")
            data.writeInt(1)
            Bundle().apply { putString("package_name", context.packageName) }.writeToParcel(data, 0)
            binder.transact(1, data, reply, 0)
            reply.readException()
            return ReferrerDetails(if (reply.readInt() != 0) Bundle.CREATOR.createFromParcel(reply) else Bundle())
        } finally {
            reply.recycle()
            data.recycle()
        }
    }
}

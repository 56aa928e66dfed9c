// Stand-in for the Metrix analytics SDK's install-referrer sources (Metrix is not on Maven Central): the referrer
// record, the source base, and the Google Play, Bazaar and Myket service connections. The
// stores' services are reached over their binders; on a device without them nothing connects.
package ir.metrix.referrer

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import app.ads.DispatchLambda
import app.referrer.ReferrerServiceClient
import app.sdk.init.SdkTaskLambda
import app.timing.Duration
import java.util.concurrent.atomic.AtomicBoolean

/** One store's referrer: whether it was read, the store, install and click times, and the referrer string [e]. */
class ReferrerData(
    @JvmField val a: Boolean,
    @JvmField val b: String,
    @JvmField val c: Duration,
    @JvmField val d: Duration,
    @JvmField val e: String?,
)

/** One referrer source: [b] delivers what it read, [c] tells it has none; the first of them goes to [onDone]. */
open class StoreReferrerSource(private val onDone: (ReferrerData?) -> Unit) {
    private val done = AtomicBoolean(false)

    fun b(data: ReferrerData) {
        if (done.compareAndSet(false, true)) onDone(data)
    }

    fun c() {
        if (done.compareAndSet(false, true)) onDone(null)
    }
}

/** The Google Play source: reads through the client [e] once it is set up (ReferrerLambda mode 2). */
class GooglePlayReferrerSource(@JvmField val e: Lazy<ReferrerServiceClient>, onDone: (ReferrerData?) -> Unit) : StoreReferrerSource(onDone) {
    /** The service failed or went away: the source ends without a referrer. */
    fun h() = c()
}

/** Bazaar's referrer service: the referrer bundle of an app. */
interface ReferrerProviderService : IInterface {
    fun referrer(packageName: String): Bundle?
}

/** Bazaar's referrer service in another process, behind [binder]: call 1 with the package name, a bundle back. */
class ReferrerProviderServiceProxy(private val binder: IBinder) : ReferrerProviderService {
    override fun asBinder() = binder

    override fun referrer(packageName: String): Bundle? {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.farsitel.bazaar.referrerprovider.ReferrerProviderService")
            data.writeString(packageName)
            binder.transact(1, data, reply, 0)
            reply.readException()
            return if (reply.readInt() != 0) Bundle.CREATOR.createFromParcel(reply) else null
        } finally {
            reply.recycle()
            data.recycle()
        }
    }
}

/** The connection to Bazaar's referrer service: sets [c] and calls [b] when connected (DispatchLambda 15). */
class BazaarServiceConnection(@JvmField val b: () -> Unit) : ServiceConnection {
    @JvmField
    var c: ReferrerProviderService? = null

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        DispatchLambda(this, 15, service).invoke()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        SdkTaskLambda(this, 28).invoke()
    }
}

/** A request for Bazaar's referrer broadcast: [c] is the answer once it came, [b] is called with it or on timeout. */
class BazaarReferrerRequest(@JvmField val b: () -> Unit) {
    @JvmField
    var c: Bundle? = null
}

/** Myket's install-referrer service. */
interface IGetInstallReferrerService : IInterface

/** Myket's service in another process, behind [a]. */
class IGetInstallReferrerServiceProxy(@JvmField val a: IBinder) : IGetInstallReferrerService {
    override fun asBinder() = a
}

/** The connection to Myket's service: reads the referrer for [a]'s app when connected (DispatchLambda 16). */
class MyketServiceConnection(@JvmField val a: Context, @JvmField val b: Listener?) : ServiceConnection {
    /** Holds the Myket source ([StoreReferrerSource]) the referrer goes to. */
    class Listener(@JvmField val b: Any)

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        DispatchLambda(service, 16, this).invoke()
    }

    override fun onServiceDisconnected(name: ComponentName?) = Unit
}

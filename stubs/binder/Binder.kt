// Stand-in for Play services' binder plumbing (not on Maven Central): the proxy of a remote service interface, the
// client that holds it, the parcel helper and the status callback binder that completes a pending result
// (PluginHub's RemoteCall.accept).
package binder

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import app.async.PendingResult
import remote.RemoteClient

/** Calls [remote] under the interface [descriptor]. */
open class BinderProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String) {
    fun obtainData(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    /** Sends [data] as call [code] without waiting for a reply, and recycles it. */
    fun transactOneWay(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}

/** A client bound to its service's proxy. */
class BinderClient(private val service: BinderProxy) : RemoteClient {
    override fun getService(): Any = service
}

object ParcelHelper {
    /** The class loader parcelables are read with. */
    @JvmField
    val marker: ClassLoader? = ParcelHelper::class.java.classLoader

    /** Writes a presence flag, then [value] if there is one. */
    fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}

/** The callback binder the remote side answers with a status code; 0 completes [source], any other fails it. */
class ResultCallbackStub(private val source: PendingResult, private val kind: Int) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        val status = data.readInt()
        source.complete(null, if (status == 0) null else IllegalStateException("Remote call failed with status $status"))
        return true
    }
}

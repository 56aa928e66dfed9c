/*
 * Calls a bound advertising-id service through raw Binder transactions, marshalling each request
 * into a Parcel and reading the reply by hand. Each query writes the service's interface token and
 * sends transaction code 1 for the id or code 2 for the tracking flag. It then rethrows any remote
 * exception through readException and reads one result. Both Parcels are recycled in finally, even
 * when the call throws. The properties and the get/is methods send identical transactions, so
 * callers can use either form.
 */
package app.ads.identifier

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

class AdvertisingIdServiceProxy(val iBinder: IBinder, val variant: Int) : IInterface {

    val isAdTrackingLimited: Boolean
        get() {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken(
                    "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService",
                )
                // An int argument of 1 follows the token as the request's only parameter; the id
                // query sends no argument.
                data.writeInt(1)
                // Flags 0 makes this a two-way call, which blocks until the service has filled the
                // reply Parcel.
                iBinder.transact(2, data, reply, 0)
                // This must come before reading the result, because it throws when the service
                // reported an exception. Otherwise the exception header would be read as data.
                reply.readException()
                // Any nonzero reply int counts as true.
                return reply.readInt() != 0
            } finally {
                data.recycle()
                reply.recycle()
            }
        }

    val adId: String?
        get() {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken(
                    "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService",
                )
                iBinder.transact(1, data, reply, 0)
                reply.readException()
                // A null string in the reply (no id) is a null result.
                return reply.readString()
            } finally {
                data.recycle()
                reply.recycle()
            }
        }

    /**
     * Returns the binder the proxy was built on, as IInterface requires.
     */
    override fun asBinder(): IBinder {
        return iBinder
    }

    fun isLimitAdTrackingEnabled(): Boolean {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(
                "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService",
            )
            data.writeInt(1)
            iBinder.transact(2, data, reply, 0)
            reply.readException()
            return reply.readInt() != 0
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    fun getId(): String? {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(
                "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService",
            )
            iBinder.transact(1, data, reply, 0)
            reply.readException()
            return reply.readString()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}

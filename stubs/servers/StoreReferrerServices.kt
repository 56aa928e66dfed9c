// Stand-ins for the app stores' install-referrer services (Google Play's and Myket's, and Bazaar's; the stores are
// not on this host): binders that answer this app's referrer, as each store's service does over its binder. A run
// binds them in place of the stores' apps.
package servers

import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import ir.metrix.referrer.ReferrerProviderService

/** The referrer bundle a store answers: [referrer] with the install and click times in seconds. */
fun referrerBundle(referrer: String, installSeconds: Long = 0, clickSeconds: Long = 0) = Bundle().apply {
    putInt("response_code", 0)
    putString("install_referrer", referrer)
    putLong("install_begin_timestamp_seconds", installSeconds)
    putLong("referrer_click_timestamp_seconds", clickSeconds)
}

/** Google Play's or Myket's referrer service: call 1 with the asking app's bundle, answered with [answer]. */
class InstallReferrerService(private val descriptor: String, private val answer: Bundle) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 1) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(descriptor)
        if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data)
        reply!!.writeNoException()
        reply.writeInt(1)
        answer.writeToParcel(reply, 0)
        return true
    }
}

/** Bazaar's referrer service, found in this process through its interface. */
class BazaarReferrerService(private val answer: Bundle) : Binder(), ReferrerProviderService {
    init {
        attachInterface(this, "com.farsitel.bazaar.referrerprovider.ReferrerProviderService")
    }

    override fun referrer(packageName: String): Bundle = answer

    override fun asBinder() = this
}

// Stand-ins for Play services' SMS retriever client pieces as IabResult names them (Play services is not served
// here; this host has none): the client, its bound service, the result callback binder and parcel flags.
package app.iab

import android.os.Binder
import android.os.Parcel
import remoteclient.BaseServiceClient

/** Makes objects Gson cannot construct. */
class ConstructorFactory

/** The SMS retriever service: transactions on it are recorded. */
class SmsRetrieverService {
    @JvmField val transactions = ArrayList<Pair<Int, Parcel>>()

    fun transact(parcel: Parcel, code: Int) {
        transactions.add(code to parcel)
    }
}

class SmsRetrieverClient(private val service: SmsRetrieverService) : BaseServiceClient() {
    override fun getService(): Any = service
}

/** The binder the service answers on; it completes [completion]. */
class SmsRetrieverCallback(@JvmField val completion: tasks.TaskSource, kind: Int) : Binder()

object ParcelHelper {
    @JvmField val flags = 0
}

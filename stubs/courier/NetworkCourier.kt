// Stand-in for the Metrix analytics SDK's network courier (Metrix is not on Maven Central): what carries the message
// parcels to the Metrix server through its API client; the message dispatcher holds it.
package courier

import app.messaging.MessageBatchWithMeta
import metrix.network.MetrixApiClient

class NetworkCourier(@JvmField val apiClient: MetrixApiClient) {
    /** Posts [parcel] and waits for the server's answer. */
    fun send(parcel: MessageBatchWithMeta) = apiClient.apiService.sendParcel(parcel).execute()
}

// Stand-in for the Metrix analytics SDK's servers (not rebuilt: the SDK's own servers), on loopback through the same
// recording HTTP server as the ad network's: it takes message parcels ("messages", answered with the user id it
// gives), answers the attribution of a user ("attribution") and the tracker location of each deeplink token it knows
// ("deeplink/<token>"). The system property "metrix.api.url" points the SDK at it.
package servers

import com.squareup.moshi.Moshi
import java.util.UUID

class MetrixServer : AutoCloseable {
    private val http = SdkApiServer()
    private val json = Moshi.Builder().build().adapter(Any::class.java)

    /** The user id answered to each parcel. */
    var userId: String = UUID.randomUUID().toString()

    /** The attribution answered: acquisitionAd, acquisitionAdSet, acquisitionCampaign, acquisitionSource, acquisitionSubId, attributionStatus. */
    var attribution: Map<String, String?> = mapOf("attributionStatus" to "NOT_ATTRIBUTED_YET")

    val baseUrl: String get() = http.baseUrl

    init {
        http.routes["messages"] = { json.toJson(mapOf("userId" to userId)) }
        http.routes["attribution"] = { json.toJson(attribution) }
    }

    /** Answers the deeplink [token] with the tracker [location]. */
    fun addDeeplink(token: String, location: String) {
        http.routes["deeplink/$token"] = { location }
    }

    /** The parcels received, as JSON objects. */
    @Suppress("UNCHECKED_CAST")
    fun parcels(): List<Map<String, Any?>> = http.receivedAt("messages").map { json.fromJson(it.body) as Map<String, Any?> }

    override fun close() = http.close()
}

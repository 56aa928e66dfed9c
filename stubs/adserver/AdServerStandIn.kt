// Stand-in for the ad network's ad server (not rebuilt): the "waterfall" route of the SDK's API stand-in
// (servers.SdkApiServer). A zone it was told about gets a waterfall of the legacy network with that zone; a zone
// it does not know gets none (404).
package adserver

import com.squareup.moshi.Moshi
import java.net.URLDecoder
import servers.SdkApiServer

object AdServerStandIn {
    private val json = Moshi.Builder().build().adapter(Any::class.java)

    /**
     * Adds the "waterfall" route to [server] for [zones]; those in [videoZones] serve video ads, those in
     * [formats] the ad type named there ("REWARDED", "INTERSTITIAL", "BANNER", "PRE_ROLL"), the others NATIVE.
     */
    fun install(server: SdkApiServer, zones: Set<String>, videoZones: Set<String> = emptySet(), formats: Map<String, String> = emptyMap()) {
        server.routes["waterfall"] = { request ->
            val query = request.query.orEmpty().split('&').filter { '=' in it }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            val zone = query["zone_id"]
            val type = formats[zone] ?: "NATIVE"
            if (zone == null || zone !in zones) null else json.toJson(
                mapOf(
                    "adType" to type,
                    "id" to "waterfall-$zone",
                    "adNetworks" to listOf(
                        mapOf(
                            "jsonType" to type,
                            "adNetwork" to "Legacy",
                            "zoneId" to zone,
                            "delay" to 3000,
                            "timeout" to 8000,
                        ) + if (type != "NATIVE") emptyMap() else mapOf(
                            "video" to (zone in videoZones),
                            "options" to mapOf("autoPlay" to false),
                        )
                    ),
                )
            )
        }
    }
}

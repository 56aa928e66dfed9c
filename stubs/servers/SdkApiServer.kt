// Stand-in for the ad network's servers the mediation SDK talks to (remote config, user id, reports, the Sentry
// envelope endpoint, and whatever route another area adds, such as waterfalls): one HTTP server on loopback that
// records every request it receives and answers each known path; its address goes into the SDK's settings.
package servers

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class SdkApiServer : AutoCloseable {
    /** One request as received. */
    class Request(val method: String, val path: String, val query: String?, val headers: Map<String, String>, val body: String)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val json = Moshi.Builder().build().adapter(Any::class.java)

    /** Every request received, in order. */
    val received: MutableList<Request> = CopyOnWriteArrayList()

    /** The values answered as the remote config. */
    val config: MutableMap<String, Any?> = ConcurrentHashMap()

    /** The user id answered to a registration. */
    var userId: String = UUID.randomUUID().toString()

    /** Answers by path (without the leading "/"): the JSON body, or null for 404. */
    val routes: MutableMap<String, (Request) -> String?> = ConcurrentHashMap<String, (Request) -> String?>().apply {
        put("config") { json.toJson(mapOf("config" to config.toMap())) }
        put("user") { json.toJson(mapOf("userId" to userId)) }
        put("reports") { "{}" }
        put(ENVELOPE_PATH) { "{}" }
    }

    /** "http://127.0.0.1:port/", the value for the "apiBaseUrl" setting. */
    val baseUrl: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    /** The value for the "sentryEnvelopeUrl" setting. */
    val envelopeUrl: String get() = baseUrl + ENVELOPE_PATH

    init {
        server.createContext("/") { exchange ->
            val request = Request(
                exchange.requestMethod,
                exchange.requestURI.path.removePrefix("/"),
                exchange.requestURI.rawQuery,
                exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") },
                exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            )
            received.add(request)
            val answer = routes[request.path]?.invoke(request)
            val bytes = (answer ?: "").toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (answer == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /** The requests received at [path]. */
    fun receivedAt(path: String): List<Request> = received.filter { it.path == path }

    override fun close() = server.stop(0)

    companion object {
        const val ENVELOPE_PATH = "api/1/envelope/"
    }
}

/*
 * Launches the app with proxy settings and checks the proxy selector that the start installs as
 * the JVM-wide default. The first test proxies a host list, makes a real HTTP request through a
 * refused proxy and then a working one, and checks the server, the logs and the selector's failure
 * count. The second test launches with proxying off, then changes the config store and checks
 * which URIs get a proxy. The default selector is process-wide, so it is captured and restored
 * around each test.
 */
package ir.tapsell.mediation.proxy

import com.google.android.gms.internal.measurement.Q1_2
import com.valnotor.tapsellnativeads.AppHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import proxy.MediatorProxySelector
import servers.SdkApiServer
import java.net.HttpURLConnection
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.URL

/** The proxy routing of ad network hosts ("proxyEnabled", "proxies"), from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ProxyTest {
    private val logs = AppHarness.recordLogs()
    /**
     * Read when the instance is built, before any launch replaces the default, so the method below
     * can restore the JVM's own selector.
     */
    private val systemSelector = ProxySelector.getDefault()

    /**
     * Without this, later tests in the same JVM would route their connections through the selector
     * this test installed.
     */
    @After
    fun restoreSelector() = ProxySelector.setDefault(systemSelector)

    private val server = AppHarness.server

    private fun launch(settings: Map<String, Any?>) {
        // The second test reads Q1_2.d back after launch and expects it to be non-null, so each
        // launch is what fills it.
        Q1_2.d = null // a new process starts without the last one's selector
        AppHarness.launch(settings)
    }

    @Test
    fun routesAdNetworkHostsThroughTheProxiesAndReportsFailures() {
        // Port 0 gets a free port from the OS. The socket closes at once, so nothing listens there
        // and a connection to it is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val serverPort = server.baseUrl.substringAfterLast(':').trimEnd('/').toInt()
        // The order matters: the closed port comes first, so the request fails there and falls
        // through to the test server itself.
        val proxies = listOf(mapOf("host" to "127.0.0.1", "port" to closedPort), mapOf("host" to "127.0.0.1", "port" to serverPort))
        // Only "ads.example" is listed, but the request goes to cdn.ads.example, so subdomain
        // matching is covered too.
        launch(mapOf("proxyEnabled" to true, "proxies" to proxies, "proxiedHosts" to listOf("ads.example")))
        // Throws ClassCastException if the launch did not install the app's selector while
        // proxyEnabled is true.
        val selector = ProxySelector.getDefault() as MediatorProxySelector

        // An ad network's request: the first proxy refuses, the second (the stand-in server) carries it.
        val connection = URL("http://cdn.ads.example/ad").openConnection() as HttpURLConnection
        // Reading the response code forces the connection to be made; the body is never read.
        connection.responseCode
        connection.disconnect()
        // Exactly one "ad" request shows that the second proxy carried it once.
        assertEquals(1, server.receivedAt("ad").size)
        // The log may arrive asynchronously, so the test waits first. single() then fails if the
        // failure was logged twice with "Urls".
        assertTrue(AppHarness.awaitUntil { logs.any { it.message == "Failure in proxy connection." && it.data.containsKey("Urls") } })
        val failure = logs.single { it.message == "Failure in proxy connection." && it.data.containsKey("Urls") }
        assertEquals(listOf("cdn.ads.example"), failure.data["Urls"])
        assertEquals(selector.proxyData, failure.data["Proxy"])
        // One refused attempt gives a count of 1 under the selector's proxyData key.
        assertEquals(mapOf(selector.proxyData to 1), selector.failureCounts)
        assertTrue(AppHarness.awaitUntil { server.receivedAt(SdkApiServer.ENVELOPE_PATH).any { it.body.contains("Failure in proxy connection.") } })
    }

    @Test
    fun selectorFollowsTheSettings() {
        // The proxies are given but disabled, so the app's selector must not become the default.
        launch(mapOf("proxyEnabled" to false, "proxies" to listOf(mapOf("host" to "127.0.0.1", "port" to 1))))
        assertTrue(ProxySelector.getDefault() !is MediatorProxySelector)
        // The selector is queried directly, to check its answers while it is not the JVM default.
        val selector = Q1_2.d!!
        // A direct Proxy.NO_PROXY has a null address, so listOf(null) means the URI gets no proxy.
        fun select(url: String) = selector.select(java.net.URI(url)).map { it.address()?.toString() }
        assertEquals(listOf(null), select("https://ads.applovin.com/a"))

        // A config update reloads the proxies; the built-in ad network hosts and their subdomains match, look-alikes do not.
        val core = app.storage.ComponentRegistry.getComponent(corecomponent.CoreComponent::class.java)!!
        val config = core.configStore()
        // Merging into config.values changes only proxying. The asserts right after run without a
        // wait, so they expect the update to reload the proxies at once.
        config.update(config.values + mapOf("proxyEnabled" to true, "proxies" to listOf(mapOf("host" to "127.0.0.1", "port" to 2))))
        assertEquals(listOf("/127.0.0.1:2"), select("https://cdn.vungle.com/a"))
        assertEquals(listOf("/127.0.0.1:2"), select("https://ads.applovin.com/a"))
        // The name contains "vungle.com" but is not a subdomain of it, so a plain suffix-string
        // match would fail this.
        assertEquals(listOf(null), select("https://notvungle.com/a"))
        select("https://api.tapsell.ir/a")
        // ads.applovin.com stays recorded from its unproxied select while proxying was off.
        // api.tapsell.ir was selected too but is expected to be absent.
        assertEquals(setOf("ads.applovin.com", "notvungle.com"), selector.unproxiedHosts)
    }
}

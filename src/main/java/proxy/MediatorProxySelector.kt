/*
 * Chooses proxies per URI: hosts that match the proxied list go through the configured HTTP
 * proxies when the proxyEnabled flag is set, and every other URI goes to the fallback selector or
 * a direct connection. Proxy addresses and the host list are read from the config store when the
 * object is built. connectFailed logs each failure and counts it per proxy list.
 */
package proxy

import app.bridge.ConfigStore
import app.logging.LogEntry
import app.logging.LogLevel
import app.logging.LogTag
import app.logging.Logger
import app.state.ActionFunction
import app.privacy.PrivacyDefaults
import ir.tapsell.mediation.proxy.ProxyData
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

class MediatorProxySelector(
  val config: ConfigStore,
) : ProxySelector() {

  /**
   * When null, URIs that are not routed get a direct connection.
   */
  var fallback: ProxySelector? = null
  val directProxies: List<Proxy> = listOf(Proxy.NO_PROXY)
  /**
   * Built from the same config lookup as proxyData, which is the key used in failureCounts.
   */
  var proxies: ArrayList<Proxy> = config.proxy(listOf(ProxyData("relay.example", 43129)))
    .mapTo(ArrayList()) { Proxy(Proxy.Type.HTTP, InetSocketAddress(it.host, it.port)) }
  var proxyData: List<ProxyData> = config.proxy(listOf(ProxyData("relay.example", 43129)))
  /**
   * Entries are cast to String when they are matched in select.
   */
  var proxiedHosts: List<*> = loadProxiedHosts()
  val unproxiedHosts = LinkedHashSet<String>()
  val failureCounts = LinkedHashMap<List<ProxyData>, Int>()

  // Uses the hosts from the config if present, otherwise the built-in ad network hosts.
  fun loadProxiedHosts(): List<*> {
    val defaultHosts = listOf(
      "applvn.com", "chartboost.com", "applovin.com", "adtilt.com", "unityads.com",
      "unity3d.com", "unity3dusercontent.com", "wortise.com", "mobvista.com", "rayjump.com",
      "outbrainimg.com", "zemanta.com", "jampp.com", "innovid.com", "mintegral.net", "mintegral.com",
      "pubnative.net", "facebook.com", "vungle.com", "supersonicads.com", "ssacdn.com", "ironsrc.mobi",
      "ironsource.mobi", "code.jquery.com"
    )
    val configuredHosts = config.values.get("proxiedHosts") as? List<*>
    return configuredHosts ?: defaultHosts
  }

  override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {
    LogEntry(Logger, level = LogLevel.WARN).apply {
      message = "Failure in proxy connection."
      withTags(LogTag("Mediator"), LogTag("Proxy"))
      withData(uri?.host, "Url")
      remoteLog = true
      aggregationKey = "proxy_failure"
      aggregationDelay = PrivacyDefaults.millis(1000L).toMillis()
      aggregationCallback = ActionFunction(this@MediatorProxySelector, 3)
    }.log()

    // A missing key counts as zero, so the first failure stores 1.
    failureCounts[proxyData] = failureCounts[proxyData]?.plus(1) ?: 1
  }

  override fun select(uri: URI?): List<Proxy> {
    if (uri == null) {
      throw IllegalArgumentException("Null value was received for uri in proxy selector")
    }

    val isEnabledThroughConfig = config.getBoolean("proxyEnabled", false)
    if (isEnabledThroughConfig) {
      val host = uri.host

      // A host matches when it equals an entry or is a subdomain of it: cdn.example.com matches
      // example.com, but notexample.com does not because the dot is required.
      val match = proxiedHosts.firstOrNull { entry ->
        val proxiedHost = entry as String?
        host == proxiedHost || host.endsWith(".$proxiedHost")
      }

      if (match != null) {
        // An empty proxy list sends a matched host to the fallback instead of failing the request.
        return proxies.ifEmpty {
          // Fallback to no proxy or the pre-assigned fallback ProxySelector.
          fallback?.select(uri) ?: directProxies
        }
      }
    }

    // Unmatched hosts outside .ir are logged remotely and recorded in unproxiedHosts; .ir hosts go
    // straight to the fallback without either.
    if (!uri.host.endsWith(".ir")) {
      LogEntry(Logger, level = LogLevel.WARN).apply {
        message = "Uri received but not proxied."
        withTags(LogTag("Mediator"), LogTag("Proxy"))
        withData(uri.host, "Host")
        remoteLog = true
      }.log()

      unproxiedHosts.add(uri.host)
    }

    return fallback?.select(uri) ?: directProxies
  }
}

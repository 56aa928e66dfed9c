package app.adapters

import app.adapter.AdRequestHandler
import app.mediation.AdType

/** The ad networks' adapters the SDK can request from: each network's loaders, by ad type. */
class AdapterRegistry {
    val adapters = LinkedHashMap<String, List<AdRequestHandler>>()

    fun register(adNetwork: String, handlers: List<AdRequestHandler>) {
        adapters[adNetwork] = handlers
    }

    /** The loader of [adNetwork] for [adType], or why there is none. */
    fun lookup(adNetwork: String, adType: AdType): AdapterLookup {
        val handlers = adapters[adNetwork] ?: return AdapterLookup("No adapter is available for adNetwork $adNetwork")
        val handler = handlers.firstOrNull { it.type == adType }
            ?: return AdapterLookup("Adapter of adNetwork $adNetwork does not support $adType ads")
        return AvailableAdapter(handler)
    }
}

/** The outcome of [AdapterRegistry.lookup]: no adapter, and why ([message]). */
open class AdapterLookup(val message: String)

/** An available [adapter]. */
class AvailableAdapter(val adapter: AdRequestHandler) : AdapterLookup("")

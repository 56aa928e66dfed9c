package core

import app.bridge.ConfigStore
import app.state.EmptyHolder
import mediation.AdRequestManager

/**
 * The SDK's public request and show calls: each zone's requests ([debouncers]) and each ad's shows
 * ([showDebouncers]) are debounced by the [config]'s times, then handed to the [requester].
 */
class AdRequestDispatcher(val requester: AdRequestManager, val config: ConfigStore) {
    val debouncers = LinkedHashMap<String, EmptyHolder<Boolean>>()

    /** Each zone's requests made since its debounce window last closed (RequestAction kind 3 runs them all). */
    val pendingRequests = LinkedHashMap<String, MutableList<(Any?) -> Unit>>()
    val showDebouncers = LinkedHashMap<String, EmptyHolder<Boolean>>()

    /** Each ad's newest show since its debounce window last closed (RequestAction kind 4 runs it). */
    val pendingShows = LinkedHashMap<String, (Any?) -> Unit>()
}

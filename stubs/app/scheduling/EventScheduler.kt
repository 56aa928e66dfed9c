// Stand-in for Google datatransport's DefaultScheduler (not served here): its backends by name and its event store.
package app.scheduling

import java.util.logging.Logger

class EventScheduler(@JvmField val backendRegistry: Map<String, Any>, @JvmField val synchronizer: Any) {
    companion object {
        @JvmField val LOGGER: Logger = Logger.getLogger("DefaultScheduler")
    }
}

package session

import app.collections.ListBuilder
import app.properties.PropertiesProvider

class SessionCountProvider(
    private val sessionIdProvider: SessionIdProvider,
    private val storage: ListBuilder,
) : PropertiesProvider {
    override fun properties(): Map<String, Any> {
        // Reports the stored number plus one, so a stored 0 gives a count of 1.
        return mapOf(Pair("Session Count", sessionIdProvider.sessionNumber + 1))
    }
}

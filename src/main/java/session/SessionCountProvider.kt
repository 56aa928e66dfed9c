/*
 * Reports "Session Count" as the session number plus one, so the first session, numbered 0, counts
 * as 1.
 */
package session

import app.storage.TapsellStorage
import datasources.SentryDataProvider

class SessionCountProvider(
    private val sessionIdProvider: SessionIdProvider,
    private val storage: TapsellStorage,
) : SentryDataProvider {
    override fun provideData(): Map<String, Any> {
        return mapOf(Pair("Session Count", sessionIdProvider.sessionNumber + 1))
    }
}

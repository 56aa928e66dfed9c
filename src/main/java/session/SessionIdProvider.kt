/*
 * Keeps sessionId and isNewSession in memory; sessionNumber is stored under user_session_number
 * and defaults to -1.
 */
package session

import app.prefs.StoredValue
import app.storage.TapsellStorage

class SessionIdProvider(storage: TapsellStorage) {
    var isNewSession: Boolean = true
    var sessionId: String = ""
    val sessionNumberPref: StoredValue<Int> = StoredValue(storage, "user_session_number", -1)

    var sessionNumber: Int by sessionNumberPref
}

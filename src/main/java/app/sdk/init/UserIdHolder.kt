/*
 * Reads the id string through a StoredValue delegate backed by the given storage.
 */
package app.sdk.init

import app.prefs.StoredValue
import app.storage.TapsellStorage

class UserIdHolder(store: TapsellStorage) {
    val id: String by StoredValue(store, null, "")
}

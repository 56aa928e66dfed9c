package core

import android.content.Context
import app.storage.TapsellStorage
import consent.ConsentStore

/** The user's consent for the request path: the app, its consent store and the SDK's store. */
class UserConsentHandler(val context: Context, val consentStore: ConsentStore, val storage: TapsellStorage)

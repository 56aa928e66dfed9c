// Stand-in for FlutterFire's firebase_core plugin pieces (not served here): its app cache, the options message and
// the Pigeon answer of initializeApp.
package app.firebasecore

import app.firebase.FirebaseAppHandle

object CorePlugin {
    @JvmField val appCache = HashMap<String, FirebaseAppHandle>()

    @JvmStatic
    fun toOptionsMessage(options: Map<String, String?>): Map<String, String?> = HashMap(options)
}

class InitializeAppResult {
    var name: String? = null
    var options: Map<String, String?>? = null
    var dataCollectionEnabled: Boolean? = null
    var pluginConstants: Map<*, *>? = null

    /** The Pigeon form: name, options, data collection flag, plugin constants. */
    fun toList(): List<Any?> = listOf(name, options, dataCollectionEnabled, pluginConstants)
}

// Stand-in for FlutterFire's plugin registry (not served here): each registered Firebase plugin's constants for an app.
package io.flutter.plugins.firebase.core

import app.async.PendingResult
import app.async.PendingResults
import app.firebase.FirebaseAppHandle

object FlutterFirebasePluginRegistry {
    /** The constants of each registered plugin, by channel name. */
    @JvmField val plugins = java.util.concurrent.ConcurrentHashMap<String, (FirebaseAppHandle) -> Map<String, Any?>>()

    @JvmStatic
    fun getPluginConstantsForFirebaseApp(app: FirebaseAppHandle): PendingResult =
        PendingResults.completed(plugins.mapValues { it.value(app) })
}

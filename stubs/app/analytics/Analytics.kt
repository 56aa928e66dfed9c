// Stand-in for pieces of the Metrix analytics SDK and its Flutter plugin (neither is on Maven Central): the user's
// gender, and the plugin's session-number listener that forwards each number to its Dart event sink.
package app.analytics

import ir.metrix.analytics.SessionNumberListener

enum class UserGender { MALE, FEMALE, OTHER }

/** Receives the session numbers. */
fun interface EventCallback {
    fun onEvent(value: Int)
}

/** Holds the callback set while the Dart side listens. */
class EventCallbackHolder {
    @JvmField
    var callback: EventCallback? = null
}

/** The plugin's session-number listener; ReferrerLambda mode 1 hands each number to [delegate]. */
class AnalyticsHost(@JvmField val delegate: EventCallbackHolder) : SessionNumberListener

// Stand-in for the Metrix Flutter plugin's deeplink record (the plugin is not on Maven Central): the last string
// recorded, for the Dart side to read, also handed to [onRecord] while Dart listens.
package app.prefs

import analyticsbridge.EventSink

class StringRecorder {
    @Volatile
    var value: String? = null
        private set

    @Volatile
    var onRecord: EventSink? = null

    fun record(value: String) {
        this.value = value
        onRecord?.send(value)
    }
}

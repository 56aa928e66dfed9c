// Stand-in for the Metrix Flutter plugin's deeplink record (the plugin is not on Maven Central): the last string
// recorded, for the Dart side to read.
package app.prefs

class StringRecorder {
    @Volatile
    var value: String? = null
        private set

    fun record(value: String) {
        this.value = value
    }
}

// Stand-in for the Metrix Flutter plugin's deferred-deeplink listener (the plugin is not on Maven Central): it records
// each deeplink for the Dart side and tells whether the SDK may open it ([lastValue], the Dart side's last answer).
package app.attribution

import app.prefs.StringRecorder
import ir.metrix.attribution.DeeplinkListener

class DeeplinkTracker(@JvmField val store: StringRecorder) : DeeplinkListener {
    @Volatile
    @JvmField
    var lastValue = true
}

// Stand-in for pieces of the Flutter embedding's system channels (io.flutter.embedding.engine.systemchannels; the
// embedding is not served here): the "flutter/platform" channel's handler slot over CompositeAdapter (PluginHub kind 25
// parses its calls with CompositeAdapter's decoders), the "flutter/keyboard" handler's name and the Scribe handler's state.
package systemchannels

import android.view.View
import android.view.inputmethod.InputMethodManager
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.q_2

/** "flutter/platform" is CompositeAdapter over the channel ([a]) and the platform message handler ([b]). */
typealias PlatformChannel = app.bridge.CompositeAdapter

/** Where the parsed calls go; with none, calls get no reply. */
var PlatformChannel.messageHandler: q_2?
    get() = b as q_2?
    set(value) {
        b = value
    }

/** Tells Dart whether the system bars are showing. */
fun PlatformChannel.systemChromeChanged(overlaysAreVisible: Boolean) =
    (a as MethodChannel).invokeMethod("SystemChrome.systemUIChange", listOf(overlaysAreVisible), null)

/** "flutter/keyboard": PlatformBridge's kind 20 answers "getKeyboardState". */
typealias KeyboardCallHandler = app.bridge.PlatformBridge

/** What Scribe's calls act on: the text input [view] and the input method manager. */
class ScribeHandler(@JvmField val view: View, @JvmField val inputMethodManager: InputMethodManager)

// Stand-in for pieces of the Flutter embedding's system channels (io.flutter.embedding.engine.systemchannels; the
// embedding is not served here): the "flutter/platform" channel's handler slot and argument decoders (PluginHub
// kind 25 parses its calls), the "flutter/keyboard" handler (PluginHub kind 24) and the Scribe handler's state.
package systemchannels

import android.view.View
import android.view.inputmethod.InputMethodManager
import app.plugin.PluginHub
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.q_2
import org.json.JSONArray
import org.json.JSONObject
import platformtypes.Brightness
import platformtypes.SystemChromeStyle
import platformtypes.SystemUiMode
import platformtypes.SystemUiOverlay
import java.util.Collections

class PlatformChannel(@JvmField val channel: MethodChannel) {
    /** Where the parsed calls go; with none, calls get no reply. */
    @JvmField var messageHandler: q_2? = null

    /** Tells Dart whether the system bars are showing. */
    fun systemChromeChanged(overlaysAreVisible: Boolean) =
        channel.invokeMethod("SystemChrome.systemUIChange", listOf(overlaysAreVisible), null)

    companion object {
        @JvmStatic
        fun decodeSystemUiOverlays(channel: PlatformChannel, array: JSONArray): List<SystemUiOverlay> =
            List(array.length()) { SystemUiOverlay.fromValue(array.getString(it)) }

        @JvmStatic
        fun decodeSystemUiMode(channel: PlatformChannel, value: String) = SystemUiMode.fromValue(value)

        /** A missing or null key leaves that part of the style null. */
        @JvmStatic
        fun decodeSystemChromeStyle(channel: PlatformChannel, json: JSONObject): SystemChromeStyle {
            fun int(key: String) = if (json.isNull(key)) null else json.getInt(key)
            fun bool(key: String) = if (json.isNull(key)) null else json.getBoolean(key)
            fun brightness(key: String) = if (json.isNull(key)) null else Brightness.fromValue(json.getString(key))
            return SystemChromeStyle(
                int("statusBarColor"),
                brightness("statusBarIconBrightness"),
                bool("systemStatusBarContrastEnforced"),
                int("systemNavigationBarColor"),
                brightness("systemNavigationBarIconBrightness"),
                int("systemNavigationBarDividerColor"),
                bool("systemNavigationBarContrastEnforced"),
            )
        }
    }
}

/**
 * "flutter/keyboard": "getKeyboardState" answers the pressed keys (physical to logical) that the key handling keeps
 * in [owner]'s target; while none is attached, every call gets the last answer.
 */
class KeyboardCallHandler(private val owner: PluginHub) : MethodChannel.MethodCallHandler {
    private var state: Map<*, *> = emptyMap<Any, Any>()

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val pressed = owner.target as Map<*, *>?
        if (pressed == null) {
            result.success(state)
            return
        }
        if (call.method != "getKeyboardState") {
            result.notImplemented()
            return
        }
        state = Collections.unmodifiableMap(HashMap(pressed))
        result.success(state)
    }
}

/** What Scribe's calls act on: the text input [view] and the input method manager. */
class ScribeHandler(@JvmField val view: View, @JvmField val inputMethodManager: InputMethodManager)

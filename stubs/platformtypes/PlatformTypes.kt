// Stand-in for the value types of the Flutter embedding's "flutter/platform" channel (its PlatformChannel enums and
// style; the embedding is not served here): each enum decodes from the name Dart sends.
package platformtypes

import android.view.HapticFeedbackConstants

private inline fun <reified T : Enum<T>> decode(value: String?, encoded: (T) -> String?): T =
    enumValues<T>().firstOrNull { encoded(it) == value }
        ?: throw NoSuchFieldException("No such ${T::class.java.simpleName}: $value")

enum class SoundType(val encoded: String) {
    CLICK("SystemSoundType.click"),
    ALERT("SystemSoundType.alert");

    companion object {
        @JvmStatic
        fun fromValue(value: String) = decode<SoundType>(value) { it.encoded }
    }
}

/** A kind of haptic feedback and the [feedback] constant a view performs for it. */
enum class HapticFeedbackType(val encoded: String?, val feedback: Int) {
    STANDARD(null, HapticFeedbackConstants.LONG_PRESS),
    LIGHT_IMPACT("HapticFeedbackType.lightImpact", HapticFeedbackConstants.VIRTUAL_KEY),
    MEDIUM_IMPACT("HapticFeedbackType.mediumImpact", HapticFeedbackConstants.KEYBOARD_TAP),
    HEAVY_IMPACT("HapticFeedbackType.heavyImpact", HapticFeedbackConstants.CONTEXT_CLICK),
    SELECTION_CLICK("HapticFeedbackType.selectionClick", HapticFeedbackConstants.CLOCK_TICK);

    companion object {
        @JvmStatic
        fun fromValue(value: String?) = decode<HapticFeedbackType>(value) { it.encoded }
    }
}

enum class DeviceOrientation(val encoded: String) {
    PORTRAIT_UP("DeviceOrientation.portraitUp"),
    PORTRAIT_DOWN("DeviceOrientation.portraitDown"),
    LANDSCAPE_LEFT("DeviceOrientation.landscapeLeft"),
    LANDSCAPE_RIGHT("DeviceOrientation.landscapeRight");

    companion object {
        @JvmStatic
        fun fromValue(value: String) = decode<DeviceOrientation>(value) { it.encoded }
    }
}

enum class ClipboardContentFormat(val encoded: String) {
    PLAIN_TEXT("text/plain");

    companion object {
        @JvmStatic
        fun fromValue(value: String) = decode<ClipboardContentFormat>(value) { it.encoded }
    }
}

enum class SystemUiOverlay(val encoded: String) {
    TOP_OVERLAYS("SystemUiOverlay.top"),
    BOTTOM_OVERLAYS("SystemUiOverlay.bottom");

    companion object {
        @JvmStatic
        fun fromValue(value: String) = decode<SystemUiOverlay>(value) { it.encoded }
    }
}

enum class SystemUiMode(val encoded: String) {
    LEAN_BACK("SystemUiMode.leanBack"),
    IMMERSIVE("SystemUiMode.immersive"),
    IMMERSIVE_STICKY("SystemUiMode.immersiveSticky"),
    EDGE_TO_EDGE("SystemUiMode.edgeToEdge");

    companion object {
        @JvmStatic
        fun fromValue(value: String) = decode<SystemUiMode>(value) { it.encoded }
    }
}

enum class Brightness(val encoded: String) {
    LIGHT("Brightness.light"),
    DARK("Brightness.dark");

    companion object {
        @JvmStatic
        fun fromValue(value: String) = decode<Brightness>(value) { it.encoded }
    }
}

/** The system bars' look; a null entry leaves that part as it is. */
class SystemChromeStyle(
    @JvmField val statusBarColor: Int?,
    @JvmField val statusBarIconBrightness: Brightness?,
    @JvmField val systemStatusBarContrastEnforced: Boolean?,
    @JvmField val systemNavigationBarColor: Int?,
    @JvmField val systemNavigationBarIconBrightness: Brightness?,
    @JvmField val systemNavigationBarDividerColor: Int?,
    @JvmField val systemNavigationBarContrastEnforced: Boolean?,
)

/** The method-call result "flutter/platform" answers through, under the name the tree imports it by. */
typealias ChannelReply = io.flutter.plugin.common.MethodChannel.Result

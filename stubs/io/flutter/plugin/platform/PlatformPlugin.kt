// Stand-in for the Flutter embedding's PlatformPlugin (io.flutter.plugin.platform; not served here), scrambled as g,
// its "flutter/platform" message handler q_2 and its system-UI listener e: what the calls PluginHub kind 25 parses do
// to the activity's window, clipboard and haptics.
@file:Suppress("DEPRECATION")

package io.flutter.plugin.platform

import android.app.Activity
import android.content.ClipboardManager
import android.os.Build
import android.view.View
import platformtypes.Brightness
import platformtypes.ClipboardContentFormat
import platformtypes.HapticFeedbackType
import platformtypes.SystemChromeStyle
import platformtypes.SystemUiMode
import platformtypes.SystemUiOverlay
import systemchannels.PlatformChannel
import systemchannels.systemChromeChanged

/** Lets the app handle back presses itself while Dart does not, and pops of Dart's navigator (true: handled). */
interface PlatformPluginDelegate {
    fun setFrameworkHandlesBack(frameworkHandlesBack: Boolean)

    fun popSystemNavigator(): Boolean
}

private const val LAYOUT_BEHIND_BARS =
    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
private const val HIDE_BARS = LAYOUT_BEHIND_BARS or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN

/** [a_4] the activity, [b] its "flutter/platform" channel, [c] the delegate for back presses, if any. */
class g(@JvmField val a_4: Activity, @JvmField val b: PlatformChannel, @JvmField val c: PlatformPluginDelegate?) {
    /** The system UI flags last asked for. */
    @JvmField var overlays = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    /** The bar style last asked for. */
    @JvmField var style: SystemChromeStyle? = null

    /** Applies the asked-for system UI flags and bar style again. */
    fun b() {
        a_4.window.decorView.systemUiVisibility = overlays
        style?.let { a(it) }
    }

    /** Colours the status and navigation bars and sets their icons' brightness as [style] says. */
    fun a(style: SystemChromeStyle) {
        val window = a_4.window
        var flags = window.decorView.systemUiVisibility
        fun light(brightness: Brightness?, flag: Int) {
            if (brightness != null) flags = if (brightness == Brightness.DARK) flags or flag else flags and flag.inv()
        }
        light(style.statusBarIconBrightness, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        light(style.systemNavigationBarIconBrightness, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        style.statusBarColor?.let { window.statusBarColor = it }
        style.systemNavigationBarColor?.let { window.navigationBarColor = it }
        if (Build.VERSION.SDK_INT >= 28) style.systemNavigationBarDividerColor?.let { window.navigationBarDividerColor = it }
        if (Build.VERSION.SDK_INT >= 29) {
            style.systemStatusBarContrastEnforced?.let { window.isStatusBarContrastEnforced = it }
            style.systemNavigationBarContrastEnforced?.let { window.isNavigationBarContrastEnforced = it }
        }
        window.decorView.systemUiVisibility = flags
        this.style = style
    }
}

/** Carries out the parsed "flutter/platform" calls on the plugin [b]. */
class q_2(@JvmField val b: g) {
    fun j(type: HapticFeedbackType) {
        b.a_4.window.decorView.performHapticFeedback(type.feedback)
    }

    /** Shows the listed bars and hides the others. */
    fun g(overlays: List<SystemUiOverlay>) {
        var flags = HIDE_BARS
        if (SystemUiOverlay.TOP_OVERLAYS in overlays) flags = flags and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
        if (SystemUiOverlay.BOTTOM_OVERLAYS in overlays) flags = flags and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
        b.overlays = flags
        b.b()
    }

    fun i(mode: SystemUiMode) {
        b.overlays = when (mode) {
            SystemUiMode.LEAN_BACK -> HIDE_BARS
            SystemUiMode.IMMERSIVE -> HIDE_BARS or View.SYSTEM_UI_FLAG_IMMERSIVE
            SystemUiMode.IMMERSIVE_STICKY -> HIDE_BARS or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            SystemUiMode.EDGE_TO_EDGE -> LAYOUT_BEHIND_BARS
        }
        b.b()
    }

    /** The clipboard's text, or null when it holds none. */
    fun b(format: ClipboardContentFormat?): CharSequence? {
        val clipboard = b.a_4.getSystemService(ClipboardManager::class.java)
        val clip = clipboard?.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        return clip.getItemAt(0).coerceToText(b.a_4)
    }
}

/** Tells Dart, after each change, whether the system bars are showing. */
class e(private val plugin: g, private val decorView: View) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        decorView.post { plugin.b.systemChromeChanged(visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) }
    }
}

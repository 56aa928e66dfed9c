/*
 * Reads the rotation and the full pixel size of the device's default display, for error reports.
 */
package ir.tapsell.sdk

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

/** The device's display, for error reports. */
class DisplayProvider(val context: Context) {
    /**
     * The getter runs again on every access, so each call sees the display's current state.
     */
    private val display get() = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    fun getDisplayRotation(): Int = display.rotation

    fun getScreenSize(): Point = Point().also { display.getRealSize(it) }
}

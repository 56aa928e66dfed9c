// Stand-in for androidx.recyclerview's bounds-check callback, layout manager and layout params (not on Maven
// Central), as PluginHub measures a list's children.
package layout

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/** The parent's usable span and each child's edges, for the bounds check. */
interface ChildBoundsCallback {
    fun getItemCount(): Int

    fun getAvailableExtent(): Int

    fun getChildAt(index: Int): View?

    fun computeLeftInset(view: View): Int

    fun computeRightInset(view: View): Int
}

/** Lays out the children of [host]. */
class ListLayoutManager(private val host: ViewGroup) {
    val width: Int get() = host.width

    fun getPaddingLeft() = host.paddingLeft

    fun getPaddingRight() = host.paddingRight

    fun getChildAt(index: Int): View? = host.getChildAt(index)
}

/** A child's margins and the insets its decorations take. */
class ListLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    @JvmField val decorInsets = Rect()
}

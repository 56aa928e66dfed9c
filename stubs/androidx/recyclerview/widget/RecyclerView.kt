// Stand-in for androidx.recyclerview's RecyclerView (not on Maven Central), kept to what media3-ui's settings lists
// use: a list with an adapter, and the holders of its rows.
package androidx.recyclerview.widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout

open class RecyclerView(context: Context) : FrameLayout(context) {
    var adapter: Adapter? = null

    /** [holder]'s position in this list's adapter, or -1 if it is not a row of this list. */
    fun D(holder: ViewHolder): Int = if (holder.q === this) holder.position else -1

    open class Adapter

    /** One row: [q] the list it is in, [r] the adapter that bound it, at [position]. */
    open class ViewHolder(val itemView: View) {
        @JvmField var q: RecyclerView? = null
        @JvmField var r: Adapter? = null
        @JvmField var position = -1
    }
}

/*
 * Forwards a click to the wrapped ImageView by calling callOnClick. Every type behaves the same.
 */
package app.nativeads.bridge

import android.view.View
import android.widget.ImageView

internal class ClickForwarder(
    private val target: ImageView,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type){
            0->target.callOnClick()
            else->target.callOnClick()
        }
    }
}

/*
 * Forwards a click to the wrapped TextView by calling callOnClick, which runs its click listener.
 * Types 0, 1 and all others act alike.
 */
package app.nativeads.bridge

import android.view.View
import android.widget.TextView

internal class TextClickForwarder(
    private val target: TextView,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type){
            0-> target.callOnClick()
            1-> target.callOnClick()
            else-> target.callOnClick()
        }
    }
}

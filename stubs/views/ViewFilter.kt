// Stand-in for Espresso-style view matching as the tree's callbacks use it (not served here).
package views

import android.view.View

interface ViewFilter {
    fun matches(view: View): Boolean
}

// Stand-in for media3-ui's PlayerControlView and its settings pieces (androidx.media3.ui, scrambled names; not
// served by Maven Central). A renderer: kept to the state ClickHandler reads and the calls it makes.
package androidx.media3.ui

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView

/**
 * The control view: [L0] its player, [M0] whether it is full screen, [r] the settings popup, [m] the settings list,
 * [n] and [p] the playback-speed and audio-track lists, [e0] the settings button.
 */
class PlayerControlView(context: Context) : FrameLayout(context) {
    @JvmField var L0: Player? = null
    @JvmField var M0 = false
    private val settingsList = RecyclerView(context)
    @JvmField val r = PopupWindow(settingsList)
    @JvmField val m = SettingsAdapter(arrayOfNulls(2))
    @JvmField var n: RecyclerView.Adapter? = null
    @JvmField val p = d_2(this)
    @JvmField var e0: View? = null

    /** Hides the settings popup. */
    fun s() = r.dismiss()

    /** Sets whether the view is full screen. */
    fun o(fullScreen: Boolean) {
        M0 = fullScreen
    }

    /** Shows [adapter]'s list in the settings popup, below [anchor]. */
    fun e(adapter: RecyclerView.Adapter?, anchor: View) {
        settingsList.adapter = adapter
        r.showAsDropDown(anchor)
    }

    /** The settings entries; [d] holds each entry's current value as shown. */
    class SettingsAdapter(@JvmField val d: Array<String?>) : RecyclerView.Adapter()
}

/** The audio-track list of control view [e]. */
class d_2(@JvmField val e: PlayerControlView) : RecyclerView.Adapter()

/** The text-track list of control view [e]. */
class i_2(@JvmField val e: PlayerControlView) : RecyclerView.Adapter()

/** A row of the settings list of control view [w]. */
class f_2(itemView: View, @JvmField val w: PlayerControlView) : RecyclerView.ViewHolder(itemView)

/** Shows and hides the controls of [view]: [r] and [s] animate the overflow buttons in and out. */
class l_2(private val view: PlayerControlView) {
    @JvmField val r = AnimatorSet()
    @JvmField val s = AnimatorSet()
    private val hide = Runnable { view.visibility = View.GONE }

    /** Restarts the time after which the controls hide. */
    fun g() {
        view.removeCallbacks(hide)
        view.postDelayed(hide, 5000)
    }
}

/** Stand-in for media3's scrambled ui.a_2: a view's timeout hide. */
class a_2 {
    @JvmField var visible = true

    fun d(animate: Boolean) {
        visible = false
    }
}

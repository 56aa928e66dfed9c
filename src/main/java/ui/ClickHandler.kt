/*
 * One click listener class serves several views, with mode choosing how the untyped target is cast
 * and what the click does. Modes 0 to 4 act on media player controls: flipping a flag on the
 * control view, resetting audio or text track choices, routing a settings list row, and starting
 * overflow animations. Modes 5 and 6 hand the click to static handlers, and the remaining modes
 * re-dispatch it to another view.
 */
package ui

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.media3.common.util.Util
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.R
import androidx.media3.ui.d_2
import androidx.media3.ui.f_2
import androidx.media3.ui.i_2
import androidx.media3.ui.l_2
import com.adivery.sdk.AdiveryNativeAdViewBase
import com.adivery.sdk.E0_2
import com.google.common.base.Preconditions

class ClickHandler(private val target: Any, private val mode: Int): View.OnClickListener{
  override fun onClick(view: View) {
    when (mode) {
      0 -> {
        val controlView = target as PlayerControlView
        // Calls o with the inverse of the current M0 value.
        controlView.o(!controlView.M0)
      }
      1 -> {
        (target as d_2).e.apply {
          val player = L0
          // With no player, or when command 29 is unavailable, the click does nothing and the
          // popup stays open.
          if (player != null && player.isCommandAvailable(29)) {
            // Reset the audio track selection to automatic.
            val parameters = L0!!.trackSelectionParameters
            Util.castNonNull(L0).setTrackSelectionParameters(
              parameters
                .buildUpon()
                .clearOverridesOfType(1)
                .setTrackTypeDisabled(1, false)
                .build()
            )
            // The label at index 1 is set to the localized automatic text before popup r is
            // dismissed.
            m.d[1] = resources.getString(R.string.exo_track_selection_auto)
            r.dismiss()
          }
        }
      }

      2 -> {
        (target as f_2).apply {
          // adapterPosition stays -1 unless the holder has an adapter r, that adapter is the one
          // its recycler view currently holds, and D returns a valid position.
          var adapterPosition = -1
          if (r != null) {
            val recyclerView = q
            if (recyclerView != null) {
              val adapter = recyclerView.adapter
              if (adapter != null) {
                val globalPosition = recyclerView.D(this)
                if (globalPosition != -1 && r === adapter) {
                  adapterPosition = globalPosition
                }
              }
            }
          }
          val settingsButton = w.e0
          // Row 0 passes n and row 1 passes p to e along with the settings button, and
          // checkNotNull throws if that button is null; any other position only dismisses popup r.
          if (adapterPosition == 0) {
            w.e(w.n, Preconditions.checkNotNull(settingsButton))
          } else if (adapterPosition == 1) {
            w.e(w.p, Preconditions.checkNotNull(settingsButton))
          } else {
            w.r.dismiss()
          }
        }
      }

      3 -> {
        (target as i_2).e.apply {
          val player = L0
          if (player != null && player.isCommandAvailable(29)) {
            // Restore the 'No subtitles' override.
            val parameters = L0!!.trackSelectionParameters
            L0!!.setTrackSelectionParameters(
              parameters
                .buildUpon()
                .clearOverridesOfType(3)
                .setIgnoredTextSelectionFlags(-3)
                .setPreferredTextLanguage(null)
                .setPreferredTextRoleFlags(0)
                .build()
            )
            r.dismiss()
          }
        }
      }

      4 -> {
        (target as l_2).apply {
          // g runs first on every click; only the show and hide button ids then start an
          // animation.
          g()
          when (view.id) {
            R.id.exo_overflow_show -> r.start()
            R.id.exo_overflow_hide -> s.start()
          }
        }
      }

      // Both modes pass the target and the clicked view to a static a method.
      5 -> AdiveryNativeAdViewBase.a(target as AdiveryNativeAdViewBase, view)
      6 -> E0_2.a(target as E0_2, view)
      // Re-dispatches the click so that the target's own listener runs.
      7 -> (target as Button).callOnClick()
      else -> (target as FrameLayout).callOnClick()
    }
  }
}

/*
 * Gives media3 ad playback the PlayerView itself as the group for ad overlay views.
 */
package app.nativeads.bridge

import android.view.ViewGroup
import androidx.media3.common.AdViewProvider
import androidx.media3.ui.PlayerView

class PlayerAdViewProvider(val playerView: PlayerView) :
    AdViewProvider {
    override fun getAdViewGroup(): ViewGroup = playerView
}

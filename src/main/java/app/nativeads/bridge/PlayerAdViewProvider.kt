package app.nativeads.bridge

import android.view.ViewGroup
import androidx.media3.common.AdViewProvider
import androidx.media3.ui.m_2

class PlayerAdViewProvider(val playerView: m_2) :
    AdViewProvider {
    /**
     * Ad overlays always go into playerView, whatever the call.
     */
    override fun getAdViewGroup(): ViewGroup = playerView
}

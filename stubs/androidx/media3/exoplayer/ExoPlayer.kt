// Stand-in for media3's ExoPlayer (androidx.media3.exoplayer), not served by Maven Central: a player that
// plays nothing and keeps the media source factory it is given.
package androidx.media3.exoplayer

import android.content.Context
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory

class ExoPlayer {
    /** Builds a player for a context. */
    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        fun build() = ExoPlayer()
    }

    private var mediaSourceFactory: DefaultMediaSourceFactory? = null

    fun setMediaSourceFactory(factory: DefaultMediaSourceFactory) {
        mediaSourceFactory = factory
    }
}

// Stand-ins for media3's audio renderer event dispatch and AudioTrack output (media3 is not on Maven Central).
package androidx.media3.exoplayer.audio

import android.media.AudioTrack
import android.os.Handler
import androidx.media3.common.Format
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.DecoderReuseEvaluation

interface AudioRendererEventListener {
    fun onAudioInputFormatChanged(format: Format, evaluation: DecoderReuseEvaluation?) = Unit

    class EventDispatcher(@JvmField val listener: AudioRendererEventListener?) {
        companion object {
            /** Tells the listener of the new input format. */
            @JvmStatic
            fun i(dispatcher: EventDispatcher, format: Format, evaluation: DecoderReuseEvaluation) {
                dispatcher.listener?.onAudioInputFormatChanged(format, evaluation)
            }
        }
    }
}

/** The output's listeners are told when its AudioTrack is released. */
fun interface AudioOutputListener {
    fun onReleased(track: AudioTrack)
}

object AudioTrackAudioOutput {
    /** Releases [track] and, on [handler]'s thread, tells [listeners]. */
    @JvmStatic
    fun a(track: AudioTrack, handler: Handler, listeners: ListenerSet<Any?>) {
        try {
            track.flush()
            track.release()
        } finally {
            handler.post { listeners.sendEvent { (it as AudioOutputListener).onReleased(track) } }
        }
    }
}

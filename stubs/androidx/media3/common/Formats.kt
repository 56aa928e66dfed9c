// Stand-ins for media3's Format, TrackGroup and DebugViewProvider (media3 is not on Maven Central).
package androidx.media3.common

import android.view.SurfaceView

class Format(@JvmField val sampleMimeType: String?, @JvmField val bitrate: Int)

class TrackGroup(vararg formats: Format) {
    @JvmField val formats: Array<out Format> = formats
    @JvmField val length = formats.size

    fun getFormat(index: Int) = formats[index]
}

/** Gives a surface view for debug previews; the default gives none. */
interface DebugViewProvider {
    fun getDebugPreviewSurfaceView(width: Int, height: Int): SurfaceView?

    companion object {
        @JvmStatic
        fun h(width: Int, height: Int): SurfaceView? = null
    }
}

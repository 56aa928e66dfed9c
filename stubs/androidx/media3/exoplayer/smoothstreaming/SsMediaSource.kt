// Stand-in for media3's SsMediaSource (media3 is not on Maven Central): its manifest reload step.
package androidx.media3.exoplayer.smoothstreaming

class SsMediaSource {
    @JvmField var manifestLoads = 0

    companion object {
        @JvmStatic
        fun a(source: SsMediaSource) {
            source.manifestLoads++
        }
    }
}

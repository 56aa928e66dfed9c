// Stand-ins for media3's track selection pieces (media3 is not on Maven Central): per-track infos of a renderer's
// group, and a random adaptive selection.
package androidx.media3.exoplayer.trackselection

import androidx.media3.common.TrackGroup

open class ExoTrackSelection(@JvmField val group: TrackGroup, @JvmField val tracks: IntArray) {
    class Definition(@JvmField val group: TrackGroup, @JvmField val tracks: IntArray)
}

class RandomTrackSelection(group: TrackGroup, tracks: IntArray, @JvmField val random: java.util.Random) :
    ExoTrackSelection(group, tracks) {
    class Factory(@JvmField val random: java.util.Random = java.util.Random()) {
        companion object {
            @JvmStatic
            fun createRandomSelection(factory: Factory, definition: ExoTrackSelection.Definition): ExoTrackSelection =
                RandomTrackSelection(definition.group, definition.tracks, factory.random)
        }
    }
}

object TrackSelectionUtil {
    fun interface AdaptiveTrackSelectionFactory {
        fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection
    }
}

class DefaultTrackSelector {
    /** Tracks whose support is below this are left out. */
    class Parameters(@JvmField val exceedRendererCapabilitiesIfNecessary: Boolean = true)

    class TrackInfo(@JvmField val rendererIndex: Int, @JvmField val group: TrackGroup, @JvmField val trackIndex: Int, @JvmField val support: Int) {
        fun interface Factory<T> {
            fun create(rendererIndex: Int, group: TrackGroup, formatSupport: IntArray): List<T>
        }
    }

    companion object {
        /** One info per track of [group], each with its format support. */
        @JvmStatic
        fun createTrackInfos(parameters: Parameters, rendererIndex: Int, group: TrackGroup, formatSupport: IntArray): List<TrackInfo> =
            List(group.length) { TrackInfo(rendererIndex, group, it, formatSupport[it]) }
    }
}

// Stand-ins for media3's BinarySearchSeeker pieces as SeekSearcher names them (media3 is not on Maven Central): the
// input searched, the position a seek must go to, the time converter, the searcher of one step, the search range and
// the parameters of the pending search.
package media.seek

import seeking.SearchResult

interface SeekInput {
    fun getPosition(): Long

    fun skip(bytes: Int)

    fun resetPeek()
}

/** Where the caller must seek. */
class TargetPosition {
    @JvmField var position = 0L
}

fun interface TimestampConverter {
    fun toTargetTime(timeUs: Long): Long
}

interface TimestampSearcher {
    fun search(input: SeekInput, targetTime: Long): SearchResult

    fun onSeekFinished()
}

class SearchRange(
    @JvmField val converter: TimestampConverter,
    @JvmField val duration: Long,
    @JvmField val floorTime: Long,
    @JvmField val ceilingTime: Long,
    @JvmField val floorPosition: Long,
    @JvmField val ceilingPosition: Long,
)

class SearchParams(
    @JvmField val seekTimeUs: Long,
    @JvmField val targetTime: Long,
    @JvmField var floorTime: Long,
    @JvmField var ceilingTime: Long,
    @JvmField var floorPosition: Long,
    @JvmField var ceilingPosition: Long,
) {
    /** The bytes of about one frame, taken off each guess so it lands before the target. */
    @JvmField var bytesPerFrame = 0L
    @JvmField var nextSearchPosition =
        computeNextPosition(targetTime, floorTime, ceilingTime, floorPosition, ceilingPosition, bytesPerFrame)

    companion object {
        /** The byte position the target time falls at by linear interpolation, within [floorPosition, ceilingPosition). */
        @JvmStatic
        fun computeNextPosition(
            targetTime: Long, floorTime: Long, ceilingTime: Long, floorPosition: Long, ceilingPosition: Long, bytesPerFrame: Long,
        ): Long {
            if (floorPosition + 1 >= ceilingPosition || floorTime + 1 >= ceilingTime) return floorPosition
            val offset = ((targetTime - floorTime) * ((ceilingPosition - floorPosition).toFloat() / (ceilingTime - floorTime))).toLong()
            return (floorPosition + offset - bytesPerFrame - 1).coerceIn(floorPosition, ceilingPosition - 1)
        }
    }
}

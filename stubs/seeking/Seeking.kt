// Stand-in for media3's binary-search seeking (its SeekableInput, TimestampSeeker and TimestampSearchResult; not
// served by Maven Central): the input searched, the searcher and what one search step finds.
package seeking

import androidx.media3.common.C

/** An input read at [position] of [length] bytes; [peekFully] copies bytes ahead without consuming them. */
interface InputSource {
    val position: Long
    val length: Long

    fun peekFully(offset: Int, length: Int, target: ByteArray)
}

/**
 * One search step's outcome: [type] 0 found at [position], -1 the target is before [timestamp], -2 after it (search
 * on from [position]), -3 nothing found.
 */
class SearchResult(@JvmField val type: Int, @JvmField val timestamp: Long, @JvmField val position: Long) {
    companion object {
        @JvmField
        val NO_RESULT = SearchResult(-3, C.TIME_UNSET, C.TIME_UNSET)
    }
}

interface TimestampSearcher {
    fun seekToTimestamp(input: InputSource, targetTimestamp: Long): SearchResult

    fun clearBuffer()
}

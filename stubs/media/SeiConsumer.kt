// Stand-in for media3's SeiReader consumer (media3 is not served here).
package media

import androidx.media3.common.util.ParsableByteArray

interface SeiConsumer {
    fun consume(data: ParsableByteArray, timeUs: Long)
}

// Stand-in for media3's CeaUtil (media3 is not served here): hands caption payloads of SEI and user-data units to
// the outputs; each output gets the payload's bytes with their time.
package captions

import androidx.media3.common.util.ParsableByteArray

fun interface CaptionOutput {
    fun sampleData(timeUs: Long, data: ParsableByteArray)
}

object CaptionReader {
    @JvmStatic
    fun readSei(timeUs: Long, data: ParsableByteArray, outputs: Array<CaptionOutput>) = outputs.forEach { it.sampleData(timeUs, data) }

    @JvmStatic
    fun readUserData(timeUs: Long, data: ParsableByteArray, outputs: Array<CaptionOutput>) = outputs.forEach { it.sampleData(timeUs, data) }
}

// Stand-in for media3's MPEG program-stream readers (not served by Maven Central): a big-endian int at a position, and
// a pack header's system clock reference.
package parsing

import androidx.media3.common.C
import androidx.media3.common.util.ParsableByteArray

object ByteReader {
    @JvmStatic
    fun readIntAt(position: Int, data: ByteArray): Int =
        (0 until 4).fold(0) { value, i -> (value shl 8) or (data[position + i].toInt() and 0xff) }
}

object ScrReader {
    /**
     * The 33-bit system clock reference (90 kHz) in the 6 bytes at [bytes]' position, which stays where it is;
     * [C.TIME_UNSET] when fewer bytes are left or the marker bits are wrong.
     */
    @JvmStatic
    fun readScr(bytes: ParsableByteArray): Long {
        if (bytes.bytesLeft() < 6) return C.TIME_UNSET
        val b = LongArray(6) { (bytes.data[bytes.getPosition() + it].toLong() and 0xff) }
        val markers = (b[0] and 0xc4) == 0x44L && (b[2] and 0x04) == 0x04L && (b[4] and 0x04) == 0x04L &&
            (b[5] and 0x01) == 0x01L
        if (!markers) return C.TIME_UNSET
        return ((b[0] and 0x38) shl 27) or ((b[0] and 0x03) shl 28) or (b[1] shl 20) or ((b[2] and 0xf8) shl 12) or
            ((b[2] and 0x03) shl 13) or (b[3] shl 5) or (b[4] shr 3)
    }
}

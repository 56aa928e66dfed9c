// Stand-in for media3's ParsableByteArray and TimestampAdjuster (androidx.media3.common.util), not served by Maven
// Central: a byte buffer read from a position up to a limit, and the 90 kHz to microsecond conversion of MPEG times.
package androidx.media3.common.util

class ParsableByteArray {
    var data = ByteArray(0)
        private set
    private var position = 0
    private var limit = 0

    /** Reads from the start of [data] again, up to [limit], growing the array when it is too small. */
    fun reset(limit: Int) {
        if (data.size < limit) data = ByteArray(limit)
        this.limit = limit
        position = 0
    }

    /** Reads [data] from its start to its end. */
    fun reset(data: ByteArray) {
        this.data = data
        limit = data.size
        position = 0
    }

    fun bytesLeft() = limit - position

    fun limit() = limit

    fun getPosition() = position

    fun setPosition(position: Int) {
        require(position in 0..limit)
        this.position = position
    }

    fun skipBytes(count: Int) = setPosition(position + count)

    fun readUnsignedByte() = data[position++].toInt() and 0xff

    fun readUnsignedShort() = (readUnsignedByte() shl 8) or readUnsignedByte()
}

/** Turns MPEG timestamps (90 kHz) into microseconds. */
class TimestampAdjuster {
    fun adjustTsTimestamp(pts90kHz: Long): Long = pts90kHz * 1_000_000L / 90_000L
}

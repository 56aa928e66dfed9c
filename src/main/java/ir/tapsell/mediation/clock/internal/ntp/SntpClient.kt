/*
 * Asks an SNTP server for the time over UDP and returns the server clock's offset from the device
 * clock. The response also carries the device's wall and monotonic times at the moment the answer
 * arrived.
 */
package ir.tapsell.mediation.clock.internal.ntp

import android.os.SystemClock
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * One SNTP exchange: the device's wall time [ntpTime] and monotonic time [receivedAt] when the answer came, and the
 * server clock's [offset] from the device's.
 */
class NtpResponse(val ntpTime: Long, val offset: Long, val receivedAt: Long)

/** An SNTP client (RFC 4330) over UDP. */
class SntpClient {
    /** Asks [host] ("host" or "host:port", port 123 by default) for the time, waiting at most [timeoutMs]. */
    fun fetchTime(host: String, timeoutMs: Long): NtpResponse {
        // For example, "pool:456" gives the name "pool" and port 456; a port that is not a number
        // throws NumberFormatException.
        val name = host.substringBeforeLast(':')
        val port = if (':' in host) host.substringAfterLast(':').toInt() else 123
        DatagramSocket().use { socket ->
            socket.soTimeout = timeoutMs.toInt()
            val buffer = ByteArray(48)
            buffer[0] = 0x1b // version 3, client mode
            val requestTime = System.currentTimeMillis()
            val requestTicks = SystemClock.elapsedRealtime()
            // The server copies this transmit timestamp into the reply's originate field, which is
            // read back below.
            writeTimestamp(buffer, 40, requestTime)
            socket.send(DatagramPacket(buffer, buffer.size, InetAddress.getByName(name), port))
            // The reply overwrites the request's buffer.
            val packet = DatagramPacket(buffer, buffer.size)
            socket.receive(packet)
            val responseTicks = SystemClock.elapsedRealtime()
            // Request wall time plus the monotonic time elapsed, so a change to the wall clock
            // during the exchange does not skew the result.
            val responseTime = requestTime + (responseTicks - requestTicks)
            val mode = buffer[0].toInt() and 0x7
            val stratum = buffer[1].toInt() and 0xff
            if (mode != 4 && mode != 5) throw NTPSyncException("Untrusted mode value: $mode")
            if (stratum == 0 || stratum > 15) throw NTPSyncException("Untrusted stratum value: $stratum")
            val originateTime = readTimestamp(buffer, 24)
            val receiveTime = readTimestamp(buffer, 32)
            val transmitTime = readTimestamp(buffer, 40)
            // For example, originate 1000, receive 1600, transmit 1610 and response 1210 give
            // ((600) + (400)) / 2 = 500 ms ahead.
            val offset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2
            return NtpResponse(responseTime, offset, responseTicks)
        }
    }

    private fun readTimestamp(buffer: ByteArray, at: Int): Long {
        val seconds = read32(buffer, at)
        val fraction = read32(buffer, at + 4)
        // Converts the 32-bit fraction to milliseconds: a fraction of 0x80000000 adds 500 ms.
        return (seconds - OFFSET_1900_TO_1970) * 1000L + fraction * 1000L / 0x100000000L
    }

    private fun read32(buffer: ByteArray, at: Int): Long =
        (0 until 4).fold(0L) { value, i -> (value shl 8) or (buffer[at + i].toLong() and 0xff) }

    private fun writeTimestamp(buffer: ByteArray, at: Int, timeMs: Long) {
        val seconds = timeMs / 1000L + OFFSET_1900_TO_1970
        // This is the inverse of readTimestamp's fraction step: 500 ms becomes 0x80000000.
        val fraction = (timeMs % 1000L) * 0x100000000L / 1000L
        for (i in 0 until 4) {
            // Writes each word big-endian, most significant byte first.
            buffer[at + i] = (seconds shr (24 - 8 * i)).toByte()
            buffer[at + 4 + i] = (fraction shr (24 - 8 * i)).toByte()
        }
    }

    private companion object {
        const val OFFSET_1900_TO_1970 = (365L * 70L + 17L) * 24L * 60L * 60L
    }
}

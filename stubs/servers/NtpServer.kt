// Stand-in for the NTP servers the SDK's synced clock asks (they are outside services): an SNTP server on loopback
// that answers with this machine's time and records who asked.
package servers

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class NtpServer : AutoCloseable {
    private val socket = DatagramSocket(0, InetAddress.getLoopbackAddress())
    /** The client transmit timestamps (ms) of the requests answered. */
    val requests: MutableList<Long> = CopyOnWriteArrayList()
    /** "127.0.0.1:port", the value for the "tapsell.ntp.hosts" setting. */
    val address: String get() = "${socket.localAddress.hostAddress}:${socket.localPort}"

    init {
        Thread({ serve() }, "NtpServer").apply { isDaemon = true }.start()
    }

    private fun serve() {
        val buffer = ByteArray(48)
        while (!socket.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(packet)
            } catch (e: Exception) {
                return
            }
            val received = System.currentTimeMillis()
            val answer = ByteArray(48)
            answer[0] = 0x1c // version 3, server mode
            answer[1] = 1 // stratum: primary reference
            System.arraycopy(buffer, 40, answer, 24, 8) // originate = the client's transmit time
            write(answer, 32, received)
            write(answer, 40, System.currentTimeMillis())
            requests.add(read(buffer, 40))
            socket.send(DatagramPacket(answer, answer.size, packet.socketAddress))
        }
    }

    override fun close() = socket.close()

    private fun write(buffer: ByteArray, at: Int, timeMs: Long) {
        val seconds = timeMs / 1000L + OFFSET_1900_TO_1970
        val fraction = (timeMs % 1000L) * 0x100000000L / 1000L
        for (i in 0 until 4) {
            buffer[at + i] = (seconds shr (24 - 8 * i)).toByte()
            buffer[at + 4 + i] = (fraction shr (24 - 8 * i)).toByte()
        }
    }

    private fun read(buffer: ByteArray, at: Int): Long {
        val seconds = (0 until 4).fold(0L) { v, i -> (v shl 8) or (buffer[at + i].toLong() and 0xff) }
        return (seconds - OFFSET_1900_TO_1970) * 1000L
    }

    private companion object {
        const val OFFSET_1900_TO_1970 = (365L * 70L + 17L) * 24L * 60L * 60L
    }
}

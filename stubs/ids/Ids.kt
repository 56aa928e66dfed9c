// Stand-ins for the random id pieces of Sentry's SpanId (its SecureRandom holder and hex writer).
package ids

/** Fills byte arrays with random bytes. */
fun interface ByteGenerator {
    fun nextBytes(bytes: ByteArray)
}

object RandomSource {
    @JvmField val generator: ThreadLocal<ByteGenerator> =
        ThreadLocal.withInitial { val random = java.security.SecureRandom(); ByteGenerator { random.nextBytes(it) } }
}

object HexEncoder {
    /** Writes [value] as 16 lower-case hex digits into [out]. */
    @JvmStatic
    fun encode(out: CharArray, value: Long) {
        for (i in 0 until 16) out[i] = Character.forDigit(((value ushr (60 - 4 * i)) and 15L).toInt(), 16)
    }
}

/** Gives an id. */
interface IdSource {
    fun get(): Any?
}

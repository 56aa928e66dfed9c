@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.buffer

import okio.Buffer
import okio.Options
import okio.Segment

@JvmField
val HEX_DIGITS: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)

/**
 * `newline` is the index of the '\n' in `source`. A "\r\n" ending is dropped as a whole. Example:
 * for "ab\r\n", newline = 3 and source[2] is '\r', so "ab" is read and 2 bytes are skipped.
 */
fun readLine(source: Buffer, newline: Long): String {
    // The `newline > 0` check keeps an empty line that starts at '\n' from reading index -1.
    if (newline > 0 && source[newline - 1] == '\r'.code.toByte()) {
        // Read everything until '\r\n', then skip the '\r\n'.
        val line = source.readString(newline - 1L, Charsets.UTF_8)
        source.skip(2L)
        return line
    } else {
        // Read everything until '\n', then skip the '\n'.
        val line = source.readString(newline, Charsets.UTF_8)
        source.skip(1L)
        return line
    }
}

/**
 * Returns true if the bytes starting at `segmentPos` in `segment`, following the segment chain,
 * are equal to `bytes[1 until bytesLimit]`.
 */
fun rangeEquals(
    segment: Segment,
    segmentPos: Int,
    bytes: ByteArray,
    bytesLimit: Int
): Boolean {
    var segment = segment
    var segmentPos = segmentPos
    var segmentLimit = segment.limit
    var data = segment.data

    // bytes[0] is never compared here; matching starts at index 1.
    var i = 1
    while (i < bytesLimit) {
        // When a segment runs out, the walk moves to the next one. checkNotNull throws if the
        // chain ends before `bytesLimit`.
        if (segmentPos == segmentLimit) {
            segment = checkNotNull(segment.next)
            segmentPos = segment.pos
            segmentLimit = segment.limit
            data = segment.data
        }

        if (data[segmentPos] != bytes[i]) return false
        segmentPos++
        i++
    }

    return true
}

/**
 * Walks the trie of `options` over the bytes at the start of `buffer`.
 *
 * Returns the index of the matched option, or the last option index recorded on the way when the
 * bytes stop matching (-1 if there is none). If the buffer runs out before the walk is decided,
 * this returns -2 when `selectTruncated` is true.
 */
fun selectPrefix(buffer: Buffer, options: Options, selectTruncated: Boolean): Int {
    // An empty buffer cannot start any option, so only the truncation flag decides the result.
    val head = buffer.head
        ?: if (selectTruncated) {
            return -2
        } else {
            return -1
        }

    var segment: Segment? = head
    var data = head.data
    var pos = head.pos
    var limit = head.limit

    val trie = options.trie
    var result = -1
    var triePos = 0

    outer@ while (true) {
        // Each node starts with a byte: negative means a scan of -trieByte bytes, otherwise a
        // count of choices. The option index for this node follows, or -1 if it has none.
        val trieByte = trie[triePos++]

        val nextStep = trie[triePos++]
        if (nextStep != -1) {
            result = nextStep
        }

        // A null segment means every buffer byte was consumed on an earlier step.
        if (segment == null) break

        var trieNext = 0
        var nextPos = pos + 1

        if (trieByte < 0) {
            // Scan: every byte of the run must match in order.
            val scanEnd = triePos - trieByte
            while (true) {
                nextPos = pos + 1
                val bufferByte = data[pos].toInt() and 0xff
                if (bufferByte != trie[triePos++]) return result
                val scanComplete = triePos == scanEnd

                if (nextPos == limit) {
                    segment = segment!!.next!!
                    nextPos = segment.pos
                    limit = segment.limit
                    data = segment.data
                    // Segments form a ring, so reaching `head` again means the buffer ran out.
                    // Running out mid-scan leaves the walk undecided.
                    if (segment === head) {
                        if (!scanComplete) break@outer
                        segment = null
                    }
                }

                if (scanComplete) {
                    trieNext = trie[triePos]
                    break
                }
                pos = nextPos
            }
        } else {
            // Select: the byte must equal one of the listed choices.
            val bufferByte = data[pos].toInt() and 0xff
            val selectEnd = triePos + trieByte
            while (true) {
                if (triePos == selectEnd) return result
                if (bufferByte == trie[triePos]) {
                    // The choice bytes are followed by the same number of next-pointers, so a
                    // choice's pointer sits trieByte entries after it.
                    trieNext = trie[triePos + trieByte]
                    if (nextPos == limit) {
                        segment = segment!!.next!!
                        nextPos = segment.pos
                        limit = segment.limit
                        data = segment.data
                        if (segment === head) {
                            segment = null
                        }
                    }
                    break
                }
                triePos++
            }
        }

        // A non-negative pointer is a final option index. A negative one is the negated trie
        // offset of the next node.
        if (trieNext >= 0) return trieNext
        triePos = -trieNext
        pos = nextPos
    }

    if (selectTruncated) return -2
    return result
}

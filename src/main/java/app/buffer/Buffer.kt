/*
 * Byte-level helpers over okio segment chains: comparing a byte range, consuming a line
 * terminator, and matching a buffer against an Options trie. rangeEquals and select move to
 * segment.next whenever pos reaches limit, and select treats coming back to the head segment as
 * the end of the data.
 */
package app.buffer

import okio.Buffer
import okio.Options
import okio.Segment

val HEX_DIGITS: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)

/**
 * Compares bytes[bytesOffset until bytesLimit] with segment data from segmentPos onward, crossing
 * segments as needed; an empty range returns true, and the chain must hold enough bytes because
 * next is dereferenced with !!.
 */
fun rangeEquals(segment: Segment, segmentPos: Int, bytes: ByteArray, bytesOffset: Int, bytesLimit: Int): Boolean {
    var seg = segment
    var pos = segmentPos
    var limit = seg.limit
    var data = seg.data

    var i = bytesOffset
    while (i < bytesLimit) {
        if (pos == limit) {
            seg = seg.next!!
            data = seg.data
            pos = seg.pos
            limit = seg.limit
        }
        if (data[pos] != bytes[i]) return false
        pos++
        i++
    }
    return true
}

/**
 * limit is the index of the terminating byte; if the byte before it is 13, both are skipped and
 * left out of the result, e.g. limit 5 reads 4 bytes and skips 2, otherwise limit bytes are read
 * and 1 is skipped.
 */
fun readUtf8LineStrict(source: Buffer, limit: Long): String {
    if (limit > 0 && source.get(limit - 1) == 13.toByte()) {
        val result = source.readUtf8(limit - 1)
        source.skip(2)
        return result
    } else {
        val result = source.readUtf8(limit)
        source.skip(1)
        return result
    }
}

// Walks the trie of [options] over the segments of [source] and returns the index of the matching option.
fun select(source: Buffer, options: Options, sameSource: Boolean): Int {
    // An empty buffer gives -2 when sameSource is set, else -1.
    val head = source.head ?: return if (sameSource) -2 else -1
    var segment: Segment? = head
    var data = head.data
    var pos = head.pos
    var limit = head.limit
    val trie = options.trie
    var triePos = 0
    var prefixIndex = -1

    navigate@ while (true) {
        // Each node starts with a count and a prefix index, where -1 leaves the last recorded
        // prefix index in place.
        val scanOrSelect = trie[triePos++]

        val c = trie[triePos++]
        if (c != -1) {
            prefixIndex = c
        }

        if (segment == null) {
            break
        }

        val nextStep: Int
        if (scanOrSelect < 0) {
            // A negative count marks a run of bytes that must all match in order.
            val trieLimit = triePos + (scanOrSelect * -1)
            while (true) {
                val b = data[pos++].toInt() and 0xff
                // A mismatch ends the search with the prefix index recorded so far, or -1 if none.
                if (b != trie[triePos++]) return prefixIndex
                val scanComplete = triePos == trieLimit
                if (pos == limit) {
                    segment = segment!!.next!!
                    pos = segment.pos
                    data = segment.data
                    limit = segment.limit
                    if (segment === head) {
                        if (!scanComplete) break@navigate
                        segment = null
                    }
                }
                if (scanComplete) {
                    nextStep = trie[triePos]
                    break
                }
            }
        } else {
            // Otherwise the count is the number of branches to choose the next byte from.
            val b = data[pos++].toInt() and 0xff
            // The branch bytes are followed by scanOrSelect next steps, so a match at offset k
            // reads its step k slots later.
            val branchLimit = triePos + scanOrSelect
            while (true) {
                if (triePos == branchLimit) {
                    return prefixIndex
                }
                if (b == trie[triePos]) {
                    nextStep = trie[triePos + scanOrSelect]
                    if (pos == limit) {
                        segment = segment!!.next!!
                        pos = segment.pos
                        data = segment.data
                        limit = segment.limit
                        if (segment === head) {
                            segment = null
                        }
                    }
                    break
                } else {
                    triePos++
                }
            }
        }

        // A non-negative step is the matched option index; a negative one is the negated trie
        // position of the next node.
        if (nextStep >= 0) {
            return nextStep
        }
        triePos = -nextStep
    }

    if (sameSource) return -2
    return prefixIndex
}

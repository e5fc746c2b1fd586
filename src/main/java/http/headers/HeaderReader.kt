package http.headers

import java.io.EOFException
import okhttp3.Headers
import okio.BufferedSource

/**
 * 256 KiB cap on the total characters of one header block.
 */
private const val DEFAULT_HEADER_LIMIT: Long = 256L * 1024

/**
 * An HTTP header parser.
 *
 */
internal class HeaderReader(
    val source: BufferedSource
) {
    /** Characters that may still be read for this block. */
    private var headerLimit = DEFAULT_HEADER_LIMIT

    /** Returns all of the headers in this block. */
    @Throws(EOFException::class)
    fun readHeaders(): Headers {
        val result = Headers.Builder()
        while (true) {
            val line = readLine()
            // An empty line ends the header block.
            if (line.isEmpty()) break
            result.add(line)
        }
        return result.build()
    }

    /** Reads and returns the next line of this block. */
    @Throws(EOFException::class)
    fun readLine(): String {
        val line = source.readUtf8LineStrict(headerLimit)
        // Each line's length comes off the shared budget, so later lines in the block get a
        // smaller limit.
        headerLimit -= line.length.toLong()
        return line
    }
}

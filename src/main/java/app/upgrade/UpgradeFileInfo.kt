/*
 * Describes one upgrade file for a device type and product, and parses it lazily the first time
 * version is read. Parsing checks a four-byte little-endian signature. A match leads to a one-byte
 * version, a length-prefixed header and that many length-prefixed section records. Any other file
 * is treated as one raw section sized by the file length, with version 0. sectionCount2,
 * totalCompressedSize and getSection read version first, so the parse always runs before header
 * and sections are used. The MD5 checksum is computed lazily, apart from parsing.
 */
package app.upgrade

import app.config2.ObjectCopier
import app.executor.MelodyException
import app.utils.Logger2
import upgrade.UpgradeStateMachine
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList

class UpgradeFileInfo(@JvmField val file: File, @JvmField val deviceType: Int, @JvmField val productId: Int) {

    /**
     * Stays null until the parse runs, so reading this field directly before version gives null.
     */
    @JvmField var header: UpgradeFileHeader? = null
    private var sections: List<UpgradeSection>? = null

    @JvmField val md5: Lazy<ByteArray> = lazy {
        UpgradeStateMachine.getMd5CheckSum(file)
    }

    /**
     * Fills header and sections as a side effect and closes the stream through use. A thrown
     * EOFException escapes from value, and Kotlin's lazy runs the initializer again on the next
     * access.
     */
    private val parsedVersion: Lazy<Int> = lazy {
        FileInputStream(file).use {
            val sign = readLittleEndianInt(it, 4)
            // files with the package signature carry a header and section table; others are a single raw section
            val parsed = if (0x474B504F == sign) {
                // A single byte, so the package version is 0 to 255.
                val version = readLittleEndianInt(it, 1)
                header = readHeader(it).also {
                    Logger2.verbose(TAG, "parse harder $it")
                }
                // sectionCount is an unsigned byte, so at most 255 section records are read.
                val sections = ArrayList<UpgradeSection>(header!!.sectionCount)
                for (i in 0 until header!!.sectionCount) {
                    sections.add(readSection(it))
                }
                this.sections = sections.also {
                    Logger2.verbose(TAG, "parse sections $it")
                }
                version
            } else {
                val fileSize = file.length().toInt()
                // pkgLen is the file size, and sectionCount is 1 so that it matches the single
                // section built below.
                header = UpgradeFileHeader(
                    0,
                    EMPTY_BYTES,
                    fileSize,
                    0,
                    productId,
                    0,
                    EMPTY_BYTES,
                    1
                )
                val n = file.name
                // Compressed and raw sizes both equal the file size at offset 0; the name bytes
                // are the file name in UTF-8.
                sections = listOf(
                    UpgradeSection(
                        0,
                        n.toByteArray(),
                        EMPTY_BYTES,
                        EMPTY_BYTES,
                        fileSize,
                        fileSize,
                        EMPTY_BYTES,
                        0,
                        EMPTY_BYTES
                    )
                )
                0
            }
            Logger2.debug(TAG, "parse v$parsed $file")
            parsed
        }
    }

    val sectionCount2: Int get() = if (version >= 0) header?.sectionCount ?: 0 else 0
    val version: Int get() = parsedVersion.value
    val md5CheckSum: ByteArray get() = md5.value
    /**
     * Sums sizeCompress over the sections; sections of 100 and 250 give 350, and a raw file gives
     * its own length.
     */
    val totalCompressedSize: Int
        get() {
            if (version < 0) return 0
            return sections?.sumOf { it.sizeCompress } ?: return 0
        }

    /**
     * Returns null for an index outside the section list instead of throwing.
     */
    fun getSection(index: Int): UpgradeSection? {
        if (version < 0) return null
        if (sections == null) return null
        if (index !in sections?.indices!!) return null
        return sections?.get(index)
    }

    /**
     * Byte i is shifted by 8*i, so bytes 0x01, 0x02 with length 2 give 1 + 2*256 = 513. With
     * length 4 the last byte reaches the sign bit, so the result can be negative.
     */
    private fun readLittleEndianInt(input: InputStream, length: Int): Int {
        var nextByte: Int
        var i = 0
        var result = 0
        while (i < length) {
            nextByte = input.read()
            if (nextByte < 0) {
                throw EOFException()
            }
            result += nextByte shl (8 * i)
            i += 1
        }
        return result
    }

    /**
     * Requires one read call to return every requested byte. The little-endian order makes
     * readUnsignedInt decode the fields the same way as readLittleEndianInt.
     */
    private fun readBuffer(input: InputStream, size: Int): ByteBuffer {
        if (size < 0 || size > file.length()) {
            throw EOFException()
        }
        val buffer = ByteArray(size)
        val actualRead = input.read(buffer)
        if (size != actualRead) {
            throw EOFException()
        }
        return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN)
    }

    /**
     * When fewer than size bytes remain, returns an empty array and leaves the buffer position
     * unchanged.
     */
    private fun readBytes(buffer: ByteBuffer, size: Int): ByteArray {
        val array = if (size > buffer.remaining()) {
            ByteArray(0)
        } else {
            val byteArray = ByteArray(size)
            buffer[byteArray]
            byteArray
        }
        return array
    }

    /**
     * Sizes 1 and 2 are masked to unsigned values, so a short of 0xFFFF gives 65535. Size 4 is
     * returned as is, so values above 0x7FFFFFFF come out negative.
     */
    private fun readUnsignedInt(buffer: ByteBuffer, size: Int): Int {
        // to unsigned int
        val result = when (size) {
            4 -> {
                buffer.int
            }

            2 -> {
                buffer.short.toInt() and 0xFFFF
            }

            1 -> {
                buffer.get().toInt() and 0xFF
            }

            else -> {
                throw MelodyException.newException("nextInt $size")
            }
        }
        return result
    }

    private fun readHeader(input: InputStream): UpgradeFileHeader {
        val recordDataRemained = readLittleEndianInt(input, 4)
        // The fields read below take exactly 46 bytes. Any longer record is still read whole, so
        // the stream ends up at the first section.
        if (recordDataRemained < 46) throw EOFException()
        val buff = readBuffer(input, recordDataRemained)

        return UpgradeFileHeader(
            readUnsignedInt(buff, 1),
            readBytes(buff, 32),
            readUnsignedInt(buff, 4),
            readUnsignedInt(buff, 1),
            readUnsignedInt(buff, 4),
            readUnsignedInt(buff, 1),
            readBytes(buff, 2),
            readUnsignedInt(buff, 1)
        )
    }

    private fun readSection(input: InputStream): UpgradeSection {
        val size = readLittleEndianInt(input, 4)
        // A 104-byte record fills every field up to offset and leaves hashCompress empty. This
        // happens because readBytes returns an empty array when fewer than 32 bytes remain.
        val buff = readBuffer(input, if (size >= 104) size else throw EOFException())

        return UpgradeSection(
            readUnsignedInt(buff, 1),
            readBytes(buff, 32),
            readBytes(buff, 3),
            readBytes(buff, 24),
            readUnsignedInt(buff, 4),
            readUnsignedInt(buff, 4),
            readBytes(buff, 32),
            readUnsignedInt(buff, 4),
            readBytes(buff, 32)
        )
    }

    override fun toString(): String {
        return "UpgradeFileInfo{" +
                "DeviceType=" + deviceType +
                ", file=" + file +
                '}'
    }

    /**
     * Because fields hold ByteArray, the generated equals and toString treat arrays by identity,
     * not by content.
     */
    data class UpgradeSection(
        val id: Int,
        val name: ByteArray,
        val softVersion: ByteArray,
        val buildTime: ByteArray,
        val sizeCompress: Int,
        val sizeRaw: Int,
        val hash: ByteArray,
        val offset: Int,
        val hashCompress: ByteArray
    ) : ObjectCopier()

    /**
     * The field order matches the read order in readHeader.
     */
    data class UpgradeFileHeader(
        val hashId: Int,
        val pkgHash: ByteArray,
        val pkgLen: Int,
        val pkgType: Int,
        val productId: Int,
        val manufacturer: Int,
        val hardVersion: ByteArray,
        val sectionCount: Int
    ) : ObjectCopier()

    companion object {
        private const val TAG = "UpgradeFileInfo"
        private val EMPTY_BYTES = byteArrayOf()
    }
}

/*
 * Thin static helpers over util.ToastUtils byte conversions, plus two local loops; @JvmStatic lets
 * Java call them without going through INSTANCE.
 */
package com.brilanex.onepluspods.scan

import util.ToastUtils

/**
 * Reads the fields of a fast pairing advertisement for [Element]: numbers are little-endian and
 * the other earphone's address is stored last byte first, as ScanResultParser reads them.
 */
object ElementSupporter {

    @JvmStatic
    fun bytesToInt(data: ByteArray, offset: Int, length: Int): Int {
        return ToastUtils.bytesToInt(data, offset, length, true)
    }

    @JvmStatic
    fun bytesToAddress(data: ByteArray, offset: Int): String {
        // Six bytes are read from offset, so data needs at least offset + 6 bytes.
        return ToastUtils.toAddressString(data, offset, 6, true, ":")
    }

    /** One unsigned byte per slot of [out]. */
    @JvmStatic
    fun bytesToIntArray(data: ByteArray, offset: Int, out: IntArray) {
        for (i in out.indices) {
            // Masking with 0xFF turns a signed byte such as -1 into 255.
            out[i] = data[offset + i].toInt() and 0xFF
        }
    }

    /** "1" or "0" per flag, first flag first, for the log. */
    @JvmStatic
    fun booleanArrayToIntString(array: BooleanArray): String {
        // Flags true, false, true give "101".
        return array.joinToString("") { if (it) "1" else "0" }
    }
}

/*
 * Hashes the text's UTF-8 bytes with MD5, so equal strings always give the same entry name.
 */
package com.oplus.mydevices.sdk.devResource.utils

import java.security.MessageDigest

/**
 * File helpers of the resource SDK: the cache manager names its disk entries by [getMd5].
 */
object FileUtil {
    /** The MD5 of the text as 32 lower-case hex digits, a valid DiskLruCache key. */
    fun getMd5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        // Formatting a Byte with %02x pads it to two digits and treats it as unsigned: 10 gives
        // 0a, and -1 gives ff.
        return digest.joinToString("") { "%02x".format(it) }
    }
}

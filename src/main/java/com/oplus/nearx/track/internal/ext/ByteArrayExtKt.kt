/*
 * Encrypts and decrypts byte arrays with AES under a 16-byte key built from a string, and joins
 * byte arrays. Encryption draws a fresh random IV and returns it as hex text beside the
 * ciphertext. Decryption takes the IV as bytes, or reuses the padded key when none is given. An
 * empty key or empty data yields an empty result, and any cipher failure is logged and yields
 * null.
 */
package com.oplus.nearx.track.internal.ext

import com.oplus.nearx.track.internal.utils.getLogger
import com.oplus.nearx.track.internal.utils.getStackMsg
import java.security.SecureRandom
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

fun ByteArray.getAESWithCBCPKCS5Padding(key: String): Pair<ByteArray, String>? {
    return getAES(key, AES_CBC_PKCS5_PADDING)
}

fun ByteArray.getAES(key: String, transformation: String): Pair<ByteArray, String>? {
    // An empty key or empty input returns empty ciphertext with empty IV text, not null.
    if (key.isEmpty() or this.isEmpty()) return Pair(byteArrayOf(), "")
    try {
        val cipher = Cipher.getInstance(transformation)
        // Example: key "abc" encodes to 3 UTF-8 bytes and gets 13 zero bytes appended; a 20-byte
        // key keeps only its first 16 bytes.
        val keyBytes = key.toByteArray()
        // key is zero-padded or truncated to 16 bytes
        val keySpec = SecretKeySpec(Arrays.copyOf(keyBytes, 16), AlgorithmAES)
        // Each call draws a new random 16-byte IV, so equal inputs encrypt differently, and the
        // caller must keep the returned hex IV in order to decrypt.
        val iv = ByteArray(16)
        val random = SecureRandom()
        random.nextBytes(iv)
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(iv))
        val p = cipher.doFinal(this)
        return Pair(p, convertToHexString(iv))
    } catch (e: Exception) {
        getLogger().e(TAG, "getAES， ${e.getStackMsg()}")
    }
    return null
}

fun ByteArray.getAESDecodeWithCBCPKCS5Padding(key: String, iv: ByteArray?): ByteArray? {
    return getAESDecode(key, AES_CBC_PKCS5_PADDING, iv)
}

fun ByteArray.getAESDecodeWithCTRNoPadding(key: String, iv: ByteArray?): ByteArray? {
    return getAESDecode(key, AES_CTR_NO_PADDING, iv)
}

fun ByteArray.getAESDecode(key: String, transformation: String, iv: ByteArray?): ByteArray? {
    if (key.isEmpty() or this.isEmpty()) return byteArrayOf()
    try {
        val cipher = Cipher.getInstance(transformation)
        val keyBytes = key.toByteArray()
        // key is zero-padded or truncated to 16 bytes
        val paddedKey = Arrays.copyOf(keyBytes, 16)
        val keySpec = SecretKeySpec(paddedKey, AlgorithmAES)
        // without an explicit IV the padded key is used as IV
        cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(iv ?: paddedKey))
        return cipher.doFinal(this)
    } catch (e: Exception) {
        getLogger().e(TAG, "getAESDecode， ${e.getStackMsg()}")
    }
    return null
}

/** 将当前字节数组与另一个字节数组合并为一个新的字节数组
 * @param byte 追加到当前字节数组之后的字节数组
 * @return this 与 byte 的合并结果
 */
fun ByteArray.byteMerger(byte: ByteArray): ByteArray {
    // Example: merging [1,2] with [3] gives the new 3-byte array [1,2,3], and neither input is
    // changed.
    val result = ByteArray(size + byte.size)
    System.arraycopy(this, 0, result, 0, size)
    System.arraycopy(byte, 0, result, size, byte.size)
    return result
}

private const val AlgorithmAES = "AES"
private const val AES_CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding"
private const val AES_CTR_NO_PADDING = "AES/CTR/NoPadding"
private const val TAG = "TrackExt"

/** The bytes as lower-case hex text, two digits a byte. */
fun convertToHexString(bytes: ByteArray): String =
    bytes.joinToString("") { String.format("%02x", it.toInt() and 0xff) }

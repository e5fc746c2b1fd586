/*
 * Single-method functional interface that supplies a byte array on demand.
 */
package app.logging2

internal fun interface ByteSource {


    fun readBytes(): ByteArray






}

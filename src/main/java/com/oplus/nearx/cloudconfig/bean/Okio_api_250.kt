/*
 * Adds gzip compress and decompress helpers for byte arrays, plus short wrappers that turn streams
 * and files into okio sinks, sources and buffers. gzip chains an output stream through a GzipSink
 * into a buffered sink, and unGzip reads a GzipSource over an input stream to the end.
 */
package com.oplus.nearx.cloudconfig.bean

import okio.BufferedSink
import okio.BufferedSource
import okio.ByteString
import okio.GzipSink
import okio.GzipSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.sink
import okio.source

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * a function to compress bytes
 */
@Throws(IOException::class)
fun ByteArray.gzip(): ByteArray {
    // The inner use closes the buffered gzip sink before toByteArray runs, which flushes the
    // buffered data and the gzip trailer into the stream; reading earlier would return incomplete
    // output.
    ByteArrayOutputStream(size).use { obj ->
        obj.toSkin().toGzip().toBuffer().use { s ->
            s.write(this@gzip); }
        return obj.toByteArray() }}

/**
 * a function to de-compress bytes
 */
fun ByteArray.unGzip(): ByteArray {
    // Reads the whole stream into memory; malformed gzip input surfaces as an IOException from
    // readByteArray, and the buffer is then not closed.
    val source = ByteArrayInputStream(this).source()
    val buffer = GzipSource(source).buffer()
    val bytes = buffer.readByteArray()
    buffer.close()
    return bytes
}

fun Source.toGzip(): GzipSource = GzipSource(this)

fun ByteString.sizes(): Int = this.size

fun OutputStream.toSkin(): Sink = this.sink()

fun Sink.toBuffer(): BufferedSink = this.buffer()

fun InputStream.toSource(): Source = this.source()

fun Sink.toGzip(): GzipSink = GzipSink(this)

fun Source.toBuffer(): BufferedSource = this.buffer()

@Throws(FileNotFoundException::class)
fun File.toSink(): Sink = this.sink()

fun File.toSource(): Source = this.source()

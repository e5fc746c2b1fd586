package com.oplus.nearx.cloudconfig.bean

import hg.b0_2
import hg.d0_2
import hg.h_2
import hg.i_2
import hg.j_2
import hg.o_2
import hg.p_2

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kf.g1_2

/**
 * a function to compress bytes
 */
@Throws(IOException::class)
fun ByteArray.gzip(): ByteArray {
    // The gzip stream is closed before toByteArray so the trailer is flushed into the output.
    ByteArrayOutputStream(size).use { obj ->
        obj.toSkin().toGzip().toBuffer().use { s ->
            s.T(this@gzip); }
        return obj.toByteArray() }}

/**
 * a function to de-compress bytes
 */
fun ByteArray.unGzip(): ByteArray {
    // Reads the whole gzip source into memory; suited to small payloads only.
    val source = g1_2.q(ByteArrayInputStream(this))
    val buffer = g1_2.d(p_2(source))
    val bytes = buffer.I()
    buffer.close()
    return bytes
}

/**
 * Wraps a source so reads return decompressed bytes.
 */
fun d0_2.toGzip(): p_2 = p_2(this)

fun j_2.sizes(): Int = this.f()

fun OutputStream.toSkin(): b0_2 = g1_2.m(this)

fun b0_2.toBuffer(): h_2 = g1_2.c(this)

fun InputStream.toSource(): d0_2 = g1_2.q(this)

/**
 * Wraps a sink so writes are gzip-compressed.
 */
fun b0_2.toGzip(): o_2 = o_2(this)

fun d0_2.toBuffer(): i_2 = g1_2.d(this)

@Throws(FileNotFoundException::class)
fun File.toSink(): b0_2 = g1_2.o(this)

fun File.toSource(): d0_2 = g1_2.p(this)

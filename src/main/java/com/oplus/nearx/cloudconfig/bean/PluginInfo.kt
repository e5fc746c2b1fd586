/*
 * Defines PluginInfo, a Wire protobuf message with four optional fields (plugin name, md5, size,
 * path) plus any unknown fields it received. Its ADAPTER encodes them under tags 1 to 4 in that
 * order, and decodes by filling each field from its tag while keeping unrecognised tags as raw
 * bytes. equals, hashCode, toString and copy all work from the same four fields; unknownFields
 * also takes part in equals and copy.
 */
package com.oplus.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField

import okio.ByteString

/**
 * Protobuf message describing a config plugin resource.
 */
class PluginInfo(

    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val pluginName: String? = null,

    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val md5: String? = null,

    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    val size: Long? = null,

    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val path: String? = null,
    unknownFields: ByteString = ByteString.EMPTY

) : Message<PluginInfo, Nothing>(ADAPTER, unknownFields) {

    /**
     * There is no builder type, so the Builder parameter is Nothing and any call fails with
     * AssertionError.
     */
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    /**
     * Defaults copy every current value, so copy() with no arguments yields an equal message, and
     * named arguments replace single fields.
     */
    fun copy(
        pluginName: String? = this.pluginName,
        md5: String? = this.md5,
        size: Long? = this.size,
        path: String? = this.path,
        unknownFields: ByteString = this.unknownFields
    ): PluginInfo {
        return PluginInfo(pluginName, md5, size, path, unknownFields)
    }

    /**
     * Two messages are equal only if their unknown field bytes also match, not just the four named
     * fields.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginInfo) return false
        return unknownFields == other.unknownFields
            && pluginName == other.pluginName
            && md5 == other.md5
            && size == other.size
            && path == other.path
    }

    /**
     * The result is cached in the inherited hashCode field, where 0 means not yet computed. With
     * all four fields null the result stays 0, so it is recomputed on every call. With only md5
     * set to hash h, the result is 0*37 + h, then h*37, then h*37*37.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = pluginName?.hashCode() ?: 0
            result = result * 37 + (md5?.hashCode() ?: 0)
            result = result * 37 + (size?.hashCode() ?: 0)
            result = result * 37 + (path?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * Null fields are left out, so a message with only size 5 prints as PluginInfo{size=5}.
     */
    override fun toString(): String {
        val temp = mutableListOf<String>()
        pluginName?.let { temp.add("pluginName=$pluginName") }
        md5?.let { temp.add("md5=$md5") }
        size?.let { temp.add("size=$size") }
        path?.let { temp.add("path=$path") }
        return temp.joinToString(", ", "PluginInfo{", "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PluginInfo> = object :
            ProtoAdapter<PluginInfo>(
                FieldEncoding.LENGTH_DELIMITED,
                PluginInfo.javaClass
            ) {
            // Null fields contribute nothing, and the raw unknown field bytes are added, to match
            // what encode writes.
            override fun encodedSize(value: PluginInfo): Int {
                var size = 0
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginName)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.md5)
                size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.size)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.path)
                size += value.unknownFields.sizes()
                return size
            }

            override fun encode(writer: ProtoWriter, value: PluginInfo) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginName)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.md5)
                ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.path)
                writer.writeBytes(value.unknownFields)
            }

            // Tags may arrive in any order, and a repeated tag overwrites the earlier value.
            // forEachTag returns the bytes of the unread unknown fields, and any field that is
            // absent stays null.
            override fun decode(reader: ProtoReader): PluginInfo {
                var pluginName: String? = null
                var md5: String? = null
                var size: Long? = null
                var path: String? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> pluginName = ProtoAdapter.STRING.decode(reader)
                        2 -> md5 = ProtoAdapter.STRING.decode(reader)
                        3 -> size = ProtoAdapter.UINT64.decode(reader)
                        4 -> path = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PluginInfo(pluginName, md5, size, path, unknownFields)
            }

            // No field is marked redacted, so only the unknown fields are dropped and all four
            // named values are kept.
            override fun redact(value: PluginInfo): PluginInfo {
                return value.copy(
                    unknownFields = ByteString.EMPTY
                )
            }
        }
    }
}

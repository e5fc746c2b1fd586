/*
 * Holds a protobuf message with five optional fields and converts it to and from bytes through the
 * Wire runtime. ADAPTER does the byte work, and encodedSize must add up exactly what encode
 * writes. equals, hashCode, toString and copy are written out by hand, and they must list the same
 * five fields as the adapter.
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
 * One config of the check-update response: its code, type, version, download url and whether it
 * downloads under Wi-Fi only (1). Absent fields stay null; unrecognized tags are kept in
 * unknownFields so that re-encoding passes them through.
 */
class UpdateConfigItem(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val config_code: String? = null,
    @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    val type: Int? = null,
    @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    val version: Int? = null,
    @field:WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val url: String? = null,
    @field:WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    val download_under_wifi: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateConfigItem, Nothing>(ADAPTER, unknownFields) {

    /**
     * The builder type is Nothing, so no builder exists; copy is the way to derive a changed item.
     */
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    /**
     * Every parameter defaults to the current value, so copy(url = u) changes only the url and
     * keeps the unknown fields.
     */
    fun copy(
        config_code: String? = this.config_code,
        type: Int? = this.type,
        version: Int? = this.version,
        url: String? = this.url,
        download_under_wifi: Int? = this.download_under_wifi,
        unknownFields: ByteString = this.unknownFields
    ): UpdateConfigItem = UpdateConfigItem(config_code, type, version, url, download_under_wifi, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UpdateConfigItem) return false
        // Unknown fields count here, so two items with the same five values but different
        // unrecognized bytes are not equal.
        return unknownFields == other.unknownFields
                && config_code == other.config_code
                && type == other.type
                && version == other.version
                && url == other.url
                && download_under_wifi == other.download_under_wifi
    }

    override fun hashCode(): Int {
        // The hash is cached in the message's hashCode field, where 0 means not yet computed. An
        // item whose hash works out to 0, such as one with every field null, recomputes it on
        // every call.
        var result = hashCode
        if (result == 0) {
            result = config_code?.hashCode() ?: 0
            // Each step multiplies by 37, and Int overflow wraps silently. With only type = 2 set,
            // the result goes 0, 2, 74, 2738, 101306. unknownFields stay out of the hash, which
            // still agrees with equals.
            result = result * 37 + (type?.hashCode() ?: 0)
            result = result * 37 + (version?.hashCode() ?: 0)
            result = result * 37 + (url?.hashCode() ?: 0)
            result = result * 37 + (download_under_wifi?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val res = mutableListOf<String>()
        // Null fields are left out, so an item with only type 2 and version 5 prints as
        // UpdateConfigItem{type=2, version=5}; unknown fields never appear.
        if (config_code != null) res += "config_code=$config_code"
        if (type != null) res += "type=$type"
        if (version != null) res += "version=$version"
        if (url != null) res += "url=$url"
        if (download_under_wifi != null) res += "download_under_wifi=$download_under_wifi"
        return res.joinToString(prefix = "UpdateConfigItem{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UpdateConfigItem> = object : ProtoAdapter<UpdateConfigItem>(
            FieldEncoding.LENGTH_DELIMITED,
            UpdateConfigItem::class.java
        ) {
            // A null field adds nothing, because Wire writes no tag for it. The unknown bytes are
            // counted raw because encode copies them unchanged.
            override fun encodedSize(value: UpdateConfigItem): Int =
                ProtoAdapter.STRING.encodedSizeWithTag(1, value.config_code) +
                        ProtoAdapter.INT32.encodedSizeWithTag(2, value.type) +
                        ProtoAdapter.INT32.encodedSizeWithTag(3, value.version) +
                        ProtoAdapter.STRING.encodedSizeWithTag(4, value.url) +
                        ProtoAdapter.INT32.encodedSizeWithTag(5, value.download_under_wifi) +
                        value.unknownFields.size

            override fun encode(writer: ProtoWriter, value: UpdateConfigItem) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.config_code)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.type)
                ProtoAdapter.INT32.encodeWithTag(writer, 3, value.version)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.url)
                ProtoAdapter.INT32.encodeWithTag(writer, 5, value.download_under_wifi)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): UpdateConfigItem {
                var config_code: String? = null
                var type: Int? = null
                var version: Int? = null
                var url: String? = null
                var download_under_wifi: Int? = null
                // forEachTag returns the bytes that readUnknownField collected for unrecognized
                // tags, and these become unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A tag seen twice keeps its last value, since each branch overwrites the
                        // local.
                        1 -> config_code = ProtoAdapter.STRING.decode(reader)
                        2 -> type = ProtoAdapter.INT32.decode(reader)
                        3 -> version = ProtoAdapter.INT32.decode(reader)
                        4 -> url = ProtoAdapter.STRING.decode(reader)
                        5 -> download_under_wifi = ProtoAdapter.INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return UpdateConfigItem(config_code, type, version, url, download_under_wifi, unknownFields)
            }

            // Redaction drops only the unknown fields; none of the five fields is marked redacted,
            // so all of them stay.
            override fun redact(value: UpdateConfigItem): UpdateConfigItem = value.copy(unknownFields = ByteString.EMPTY)
        }
    }
}

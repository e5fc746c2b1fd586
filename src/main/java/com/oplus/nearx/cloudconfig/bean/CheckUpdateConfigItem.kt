/*
 * Defines one protobuf message that pairs a config code with a version, together with the Wire
 * adapter that sizes, writes, reads and redacts it. Values are immutable, and copy builds changed
 * instances. Bytes for tags the adapter does not know are kept in unknownFields, so a decode
 * followed by an encode carries them through unchanged.
 */
package com.oplus.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField
import okio.ByteString

class CheckUpdateConfigItem(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val config_code: String? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    val version: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigItem, Nothing>(ADAPTER, unknownFields) {
    /**
     * Instances are built only through the constructor or copy, and asking for a builder throws.
     */
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    fun copy(
        config_code: String? = this.config_code,
        version: Int? = this.version,
        unknownFields: ByteString = this.unknownFields
    ): CheckUpdateConfigItem = CheckUpdateConfigItem(config_code, version, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigItem) return false
        // Unknown bytes count toward equality, so two items with the same code and version but
        // different unknown fields are not equal.
        return unknownFields == other.unknownFields
                && config_code == other.config_code
                && version == other.version
    }

    override fun hashCode(): Int {
        // The inherited hashCode field caches the result, and 0 means it has not been computed
        // yet. unknownFields is left out of the hash. Example: config_code null and version 3
        // gives 0 * 37 + 3 = 3.
        var result = hashCode
        if (result == 0) {
            result = config_code?.hashCode() ?: 0
            result = result * 37 + (version?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        // Null fields are left out, so an item with only config_code "a" prints as
        // CheckUpdateConfigItem{config_code=a}.
        val res = mutableListOf<String>()
        if (config_code != null) res += """config_code=${config_code}"""
        if (version != null) res += """version=$version"""
        return res.joinToString(
            prefix = "CheckUpdateConfigItem{",
            separator = ", ",
            postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigItem> = object : ProtoAdapter<CheckUpdateConfigItem>(
            FieldEncoding.LENGTH_DELIMITED,
            javaClass
        ) {
            // The total must match exactly the bytes that encode writes, because the size becomes
            // the length prefix when the item is nested. A null field adds 0.
            override fun encodedSize(value: CheckUpdateConfigItem): Int {
                var size = 0
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.config_code)
                size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.version)
                size += value.unknownFields.size
                return size
            }

            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigItem) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.config_code)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.version)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): CheckUpdateConfigItem {
                var config_code: String? = null
                var version: Int? = null
                // forEachTag returns the bytes kept by readUnknownField. If a known tag appears
                // more than once, the last value read wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> config_code = ProtoAdapter.STRING.decode(reader)
                        2 -> version = ProtoAdapter.INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CheckUpdateConfigItem(
                    config_code = config_code,
                    version = version,
                    unknownFields = unknownFields
                )
            }

            // Neither field is marked as redacted, so only the unknown bytes are cleared.
            override fun redact(value: CheckUpdateConfigItem): CheckUpdateConfigItem = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }
    }
}

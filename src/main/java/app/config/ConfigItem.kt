/*
 * Implements a protobuf message by hand on Wire. Adapter turns a ConfigItem into wire bytes and
 * back, and every instance hands its encoding to the shared ADAPTER. decode accepts tags in any
 * order, and a repeated tag keeps its last value. Unknown tags go into unknownFields, which encode
 * writes back after the known fields, so a round trip keeps them. Instances are immutable and have
 * no builder.
 */
package app.config

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

/**
 * One config of the check-update response: tag 1 config code, tag 2 config type (3 marks a
 * config the server has stopped), tag 3 version, tag 4 download url, tag 5 network limit (1 is
 * Wi-Fi only). Absent fields stay null; unknown tags are kept for re-encoding.
 */
class ConfigItem(
    @JvmField val configCode: String? = null,
    @JvmField val configType: Int? = null,
    @JvmField val version: Int? = null,
    @JvmField val url: String? = null,
    @JvmField val networkLimit: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ConfigItem, Nothing>(ADAPTER, unknownFields) {

    /**
     * LENGTH_DELIMITED is the encoding for an embedded message, so a ConfigItem inside another
     * message is written as a length-prefixed field.
     */
    private class Adapter : ProtoAdapter<ConfigItem>(FieldEncoding.LENGTH_DELIMITED, ConfigItem::class.java) {

        override fun encodedSize(value: ConfigItem): Int {
            // Sums each field's tagged size. A null field adds 0 because Wire skips nulls, so an
            // item with no fields and no unknown bytes measures 0 bytes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.configCode) +
                    ProtoAdapter.INT32.encodedSizeWithTag(2, value.configType) +
                    ProtoAdapter.INT32.encodedSizeWithTag(3, value.version) +
                    ProtoAdapter.STRING.encodedSizeWithTag(4, value.url) +
                    ProtoAdapter.INT32.encodedSizeWithTag(5, value.networkLimit) +
                    value.unknownFields.size
        }

        override fun encode(writer: ProtoWriter, value: ConfigItem) {
            // Writes tags 1 to 5 in order and then the raw unknown bytes; the byte count must
            // match what encodedSize returns.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.configCode)
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.configType)
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.version)
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.url)
            ProtoAdapter.INT32.encodeWithTag(writer, 5, value.networkLimit)
            writer.writeBytes(value.unknownFields)
        }

        override fun decode(reader: ProtoReader): ConfigItem {
            var configCode: String? = null
            var configType: Int? = null
            var version: Int? = null
            var url: String? = null
            var networkLimit: Int? = null
            // forEachTag runs the block once per field read and returns the bytes kept by
            // readUnknownField for tags other than 1 to 5; a later occurrence of a known tag
            // overwrites the earlier value.
            val unknownFields = reader.forEachTag { tag ->
                when (tag) {
                    1 -> configCode = ProtoAdapter.STRING.decode(reader)
                    2 -> configType = ProtoAdapter.INT32.decode(reader)
                    3 -> version = ProtoAdapter.INT32.decode(reader)
                    4 -> url = ProtoAdapter.STRING.decode(reader)
                    5 -> networkLimit = ProtoAdapter.INT32.decode(reader)
                    else -> reader.readUnknownField(tag)
                }
            }
            return ConfigItem(configCode, configType, version, url, networkLimit, unknownFields)
        }

        /**
         * Keeps every known field but drops unknownFields, since the new item takes the default
         * empty ByteString.
         */
        override fun redact(value: ConfigItem): ConfigItem =
            ConfigItem(value.configCode, value.configType, value.version, value.url, value.networkLimit)
    }

    /**
     * The builder type is Nothing, so this call always throws; callers must construct ConfigItem
     * directly.
     */
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        // unknownFields counts for equality, so two items with the same fields but different
        // unknown bytes are unequal. hashCode leaves unknownFields out, which still keeps equal
        // items hashing equal.
        if (other === this) return true
        if (other !is ConfigItem) return false
        return unknownFields == other.unknownFields &&
                configCode == other.configCode &&
                configType == other.configType &&
                version == other.version &&
                url == other.url &&
                networkLimit == other.networkLimit
    }

    override fun hashCode(): Int {
        // hashCode here is Message's cache field, where 0 means not yet computed, and null fields
        // hash as 0. Example: an item with only version 1 gives 0, then 0, then 0*37+1 = 1, then
        // 37, then 1369. An all-null item computes 0, so it is recomputed on every call.
        var result = hashCode
        if (result == 0) {
            result = configCode.hashCode()
            result = result * 37 + configType.hashCode()
            result = result * 37 + version.hashCode()
            result = result * 37 + url.hashCode()
            result = result * 37 + networkLimit.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val list = mutableListOf<String>()
        // Only non-null fields appear, under their proto names, so an empty item prints
        // "ConfigItem{}".
        if (configCode != null) list += "config_code=$configCode"
        if (configType != null) list += "type=$configType"
        if (version != null) list += "version=$version"
        if (url != null) list += "url=$url"
        if (networkLimit != null) list += "network_limit=$networkLimit"
        return list.joinToString(prefix = "ConfigItem{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ConfigItem> = Adapter()
    }
}

/*
 * Holds one config entry, a string code and an int32 version, and converts it to and from the
 * protobuf wire format through the companion ADAPTER. encodedSize, encode and decode share one tag
 * map (1 for the code, 2 for the version) and must be changed together. Any other tag survives
 * decoding as raw unknown bytes that travel with the object and are written again on encode.
 * Instances are built only through the constructor, because newBuilder throws.
 */
package app.config

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

/**
 * Both fields default to null, which means absent. The default unknownFields is empty, so an item
 * built in code carries no extra bytes.
 */
class CheckUpdateConfigItem(
    @JvmField val configCode: String? = null,
    @JvmField val version: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<CheckUpdateConfigItem, Nothing>(
    ADAPTER, unknownFields) {

    private class Adapter :
        ProtoAdapter<CheckUpdateConfigItem>(
            FieldEncoding.LENGTH_DELIMITED,
            CheckUpdateConfigItem::class.java) {

        override fun encodedSize(value: CheckUpdateConfigItem): Int {
            // A null field adds 0 bytes, so an item with both fields null sizes to just its
            // unknown bytes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.configCode) +
                    ProtoAdapter.INT32.encodedSizeWithTag(2, value.version) +
                    value.unknownFields.size
        }

        override fun encode(writer: ProtoWriter, value: CheckUpdateConfigItem) {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.configCode)
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.version)
            // Unknown bytes go last, so after a decode and re-encode any unknown tags follow tags
            // 1 and 2, wherever they first appeared.
            writer.writeBytes(value.unknownFields)
        }

        override fun decode(reader: ProtoReader): CheckUpdateConfigItem {
            var configCode: String? = null
            var version: Int? = null
            // Tags other than 1 and 2 are read as unknown fields, which forEachTag returns as the
            // unknown bytes. A repeated tag 1 or 2 overwrites, so the last value
            // wins.
            val unknownFields = reader.forEachTag { nextTag ->
                when (nextTag) {
                    1 -> configCode =
                        ProtoAdapter.STRING.decode(reader)
                    2 -> version =
                        ProtoAdapter.INT32.decode(reader)
                    else -> reader.readUnknownField(nextTag)
                }
            }
            return CheckUpdateConfigItem(
                configCode,
                version,
                unknownFields
            )
        }

        /**
         * Keeps both fields and drops only the unknown bytes, through the constructor's empty
         * default.
         */
        override fun redact(value: CheckUpdateConfigItem): CheckUpdateConfigItem =
            CheckUpdateConfigItem(value.configCode, value.version)
    }

    /**
     * No builder exists, so callers must use the constructor.
     */
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigItem) return false
        return unknownFields == other.unknownFields &&
                configCode == other.configCode &&
                version == other.version
    }

    override fun hashCode(): Int {
        var result = hashCode
        // A value of 0 means not yet cached, so a hash that really is 0 is recomputed on every
        // call. Both fields null gives 0. A null configCode with version 5 gives 0*37+5 = 5.
        if (result == 0) {
            result = configCode.hashCode()
            result = result * 37 + version.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val list = mutableListOf<String>()
        // Null fields are skipped and strings are not quoted. For example, code "a" with a null
        // version prints CheckUpdateConfigItem{config_code=a}.
        if (configCode != null) list += "config_code=$configCode"
        if (version != null) list += "version=$version"
        return list.joinToString(prefix = "CheckUpdateConfigItem{", separator = ", ", postfix = "}")
    }

    companion object {

        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigItem> = Adapter()
    }
}

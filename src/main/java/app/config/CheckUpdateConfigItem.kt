package app.config

import bytes.ByteSequence
import decoding.MessageReader
import app.common3.ByteUtil

/**
 * Message with two optional fields: tag 1 config code, tag 2 version. A null field is left out of
 * the encoding rather than sent as a default, and tags this code does not handle are kept in
 * unknownFields so they round-trip on re-encode.
 */
class CheckUpdateConfigItem(
    @JvmField val configCode: String? = null,
    @JvmField val version: Int? = null,
    unknownFields: ByteSequence = ByteSequence.EMPTY,
) : com.heytap.nearx.protobuff.wire.a_2<CheckUpdateConfigItem, Nothing>(
    ADAPTER, unknownFields) {

    private class Adapter :
        com.heytap.nearx.protobuff.wire.c_2<CheckUpdateConfigItem>(
            3,
            CheckUpdateConfigItem.Companion::class.java) {

        /**
         * Encoded size must match exactly what d writes, including the retained unknown bytes; if
         * a field is added to one, add it to the other.
         */
        override fun h(value: CheckUpdateConfigItem): Int {
            return com.heytap.nearx.protobuff.wire.c_2.g.i(1, value.configCode) +
                    com.heytap.nearx.protobuff.wire.c_2.e_3.i(2, value.version) +
                    value.unknownFields().size()
        }

        override fun d(writer: androidx.appcompat.app.r_2, value: CheckUpdateConfigItem) {
            com.heytap.nearx.protobuff.wire.c_2.g.g(writer, 1, value.configCode)
            com.heytap.nearx.protobuff.wire.c_2.e_3.g(writer, 2, value.version)
            // Unknown fields go last, after the known tags, so a re-encoded message keeps every
            // byte it was read with.
            writer.g(value.unknownFields())
        }

        override fun b(reader: MessageReader): CheckUpdateConfigItem {
            var configCode: String? = null
            var version: Int? = null
            // Tags other than 1 and 2 fall to else and are not read here; forEachTag collects them
            // into the returned unknown bytes. A repeated tag 1 or 2 overwrites, so the last value
            // wins.
            val unknownFields = ByteUtil.forEachTag(reader) { nextTag ->
                when (nextTag) {
                    1 -> configCode =
                        com.heytap.nearx.protobuff.wire.c_2.g.b(reader)
                    2 -> version =
                        com.heytap.nearx.protobuff.wire.c_2.e_3.b(reader)
                    else -> Unit
                }
            }
            return CheckUpdateConfigItem(
                configCode,
                version,
                unknownFields
            )
        }
    }

    override fun newBuilder(): Nothing {
        // No builder exists for this type; any call throws.
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigItem) return false
        return unknownFields() == other.unknownFields() &&
                configCode == other.configCode &&
                version == other.version
    }

    override fun hashCode(): Int {
        // A zero hashCode field means not yet computed. A value whose hash really is 0 is
        // recomputed on every call, which gives the same result.
        var result = hashCode
        if (result == 0) {
            result = configCode.hashCode()
            result = result * 37 + version.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val list = mutableListOf<String>()
        if (configCode != null) list += "config_code=$configCode"
        if (version != null) list += "version=$version"
        return list.joinToString(prefix = "CheckUpdateConfigItem{", separator = ", ", postfix = "}")
    }

    companion object {

        @JvmField
        val ADAPTER: com.heytap.nearx.protobuff.wire.c_2<CheckUpdateConfigItem> = Adapter()
    }
}

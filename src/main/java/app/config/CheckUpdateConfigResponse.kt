package app.config

import bytes.ByteSequence
import decoding.MessageReader
import app.common3.ByteUtil

/**
 * errorCode and productMaxVersion share the same integer adapter, e_3; field 2 is repeated
 * ConfigItem. The defaults let a caller build a response with every field absent.
 */
class CheckUpdateConfigResponse(
    @JvmField val errorCode: Int? = null,
    @JvmField val itemList: List<ConfigItem> = emptyList(),
    @JvmField val productId: String? = null,
    @JvmField val productMaxVersion: Int? = null,
    unknownFields: ByteSequence = ByteSequence.EMPTY,
) : com.heytap.nearx.protobuff.wire.a_2<CheckUpdateConfigResponse, Nothing>(
    ADAPTER, unknownFields) {

    private class Adapter :
        com.heytap.nearx.protobuff.wire.c_2<CheckUpdateConfigResponse>(
            3,
            CheckUpdateConfigResponse.Companion::class.java) {

        override fun h(value: CheckUpdateConfigResponse): Int {
            // Must agree field for field with d. For example, with only errorCode set, the size is
            // that one tag plus its value plus any unknown bytes.
            return com.heytap.nearx.protobuff.wire.c_2.e_3.i(1, value.errorCode) +
                    ConfigItem.ADAPTER.a().i(2, value.itemList) +
                    com.heytap.nearx.protobuff.wire.c_2.g.i(3, value.productId) +
                    com.heytap.nearx.protobuff.wire.c_2.e_3.i(4, value.productMaxVersion) +
                    value.unknownFields().size()
        }

        override fun d(writer: androidx.appcompat.app.r_2, value: CheckUpdateConfigResponse) {
            com.heytap.nearx.protobuff.wire.c_2.e_3.g(writer, 1, value.errorCode)
            ConfigItem.ADAPTER.a().g(writer, 2, value.itemList)
            com.heytap.nearx.protobuff.wire.c_2.g.g(writer, 3, value.productId)
            com.heytap.nearx.protobuff.wire.c_2.e_3.g(writer, 4, value.productMaxVersion)
            writer.g(value.unknownFields())
        }

        override fun b(reader: MessageReader): CheckUpdateConfigResponse {
            var errorCode: Int? = null
            val itemList = ArrayList<ConfigItem>()
            var productId: String? = null
            var productMaxVersion: Int? = null
            // Tags other than 1 to 4 are skipped into unknownFields. Repeated scalar tags
            // overwrite, while tag 2 appends one ConfigItem per occurrence.
            val unknownFields = ByteUtil.forEachTag(reader) { nextTag ->
                when (nextTag) {
                    1 -> errorCode =
                        com.heytap.nearx.protobuff.wire.c_2.e_3.b(reader)
                    2 -> itemList.add(ConfigItem.ADAPTER.b(reader))
                    3 -> productId =
                        com.heytap.nearx.protobuff.wire.c_2.g.b(reader)
                    4 -> productMaxVersion =
                        com.heytap.nearx.protobuff.wire.c_2.e_3.b(reader)
                    else -> Unit
                }
            }
            // A response with no tag 2 gets an empty list, so callers can iterate without a null
            // check.
            return CheckUpdateConfigResponse(
                errorCode,
                itemList,
                productId,
                productMaxVersion,
                unknownFields
            )
        }
    }

    /**
     * This type offers no builder; calling this throws AssertionError.
     */
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigResponse) return false
        return unknownFields() == other.unknownFields() &&
                errorCode == other.errorCode &&
                itemList == other.itemList &&
                productId == other.productId &&
                productMaxVersion == other.productMaxVersion
    }

    override fun hashCode(): Int {
        // The hash is cached in the base-class field after the first call; the message fields are
        // vals, so the cached value stays valid.
        var result = hashCode
        if (result == 0) {
            result = errorCode.hashCode()
            result = result * 37 + itemList.hashCode()
            result = result * 37 + productId.hashCode()
            result = result * 37 + productMaxVersion.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val list = mutableListOf<String>()
        if (errorCode != null) list += "error_code=$errorCode"
        if (itemList.isNotEmpty()) list += "item_list=$itemList"
        if (productId != null) list += "product_id=$productId"
        if (productMaxVersion != null) list += "product_max_version=$productMaxVersion"
        return list.joinToString(
            prefix = "CheckUpdateConfigResponse{", separator = ", ", postfix = "}")
    }

    companion object {

        @JvmField
        val ADAPTER: com.heytap.nearx.protobuff.wire.c_2<CheckUpdateConfigResponse> = Adapter()
    }
}

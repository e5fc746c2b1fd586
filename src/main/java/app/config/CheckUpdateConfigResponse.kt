/*
 * Carries a config-check reply: an error code, the returned ConfigItem entries, a product id and
 * that product's maximum version. It converts to and from protobuf through the companion ADAPTER.
 * Every field has a default, so an empty reply can be built with no arguments. encodedSize, encode
 * and decode share one tag map (1 error code, 2 repeated items, 3 product id, 4 max version) and
 * must stay in step. Unfamiliar tags survive decoding as unknown bytes. These count in equals and
 * are written again after the known fields, but hashCode and toString leave them out.
 */
package app.config

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

class CheckUpdateConfigResponse(
    @JvmField val errorCode: Int? = null,
    @JvmField val itemList: List<ConfigItem> = emptyList(),
    @JvmField val productId: String? = null,
    @JvmField val productMaxVersion: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<CheckUpdateConfigResponse, Nothing>(
    ADAPTER, unknownFields) {

    private class Adapter :
        ProtoAdapter<CheckUpdateConfigResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            CheckUpdateConfigResponse::class.java) {

        override fun encodedSize(value: CheckUpdateConfigResponse): Int {
            // A null scalar or an empty item list adds 0 bytes. Each ConfigItem adds one tag-2
            // record sized by ConfigItem.ADAPTER.
            return ProtoAdapter.INT32.encodedSizeWithTag(1, value.errorCode) +
                    ConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(2, value.itemList) +
                    ProtoAdapter.STRING.encodedSizeWithTag(3, value.productId) +
                    ProtoAdapter.INT32.encodedSizeWithTag(4, value.productMaxVersion) +
                    value.unknownFields.size
        }

        override fun encode(writer: ProtoWriter, value: CheckUpdateConfigResponse) {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.errorCode)
            // Items are written in list order, one tag-2 record each, and decode appends them in
            // the order read, so the order survives a round trip.
            ConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.itemList)
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.productId)
            ProtoAdapter.INT32.encodeWithTag(writer, 4, value.productMaxVersion)
            writer.writeBytes(value.unknownFields)
        }

        override fun decode(reader: ProtoReader): CheckUpdateConfigResponse {
            var errorCode: Int? = null
            val itemList = ArrayList<ConfigItem>()
            var productId: String? = null
            var productMaxVersion: Int? = null
            // Tags other than 1 to 4 are read into unknownFields. Repeated scalar tags
            // overwrite, while tag 2 appends one ConfigItem per occurrence.
            val unknownFields = reader.forEachTag { nextTag ->
                when (nextTag) {
                    1 -> errorCode =
                        ProtoAdapter.INT32.decode(reader)
                    2 -> itemList.add(ConfigItem.ADAPTER.decode(reader))
                    3 -> productId =
                        ProtoAdapter.STRING.decode(reader)
                    4 -> productMaxVersion =
                        ProtoAdapter.INT32.decode(reader)
                    else -> reader.readUnknownField(nextTag)
                }
            }
            return CheckUpdateConfigResponse(
                errorCode,
                itemList,
                productId,
                productMaxVersion,
                unknownFields
            )
        }

        /**
         * Copies all four declared fields and drops only the unknown bytes, through the
         * constructor's empty default.
         */
        override fun redact(value: CheckUpdateConfigResponse): CheckUpdateConfigResponse =
            CheckUpdateConfigResponse(value.errorCode, value.itemList, value.productId, value.productMaxVersion)
    }

    /**
     * There is no builder, so any call throws and replies are made only through the constructor.
     */
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigResponse) return false
        return unknownFields == other.unknownFields &&
                errorCode == other.errorCode &&
                itemList == other.itemList &&
                productId == other.productId &&
                productMaxVersion == other.productMaxVersion
    }

    override fun hashCode(): Int {
        var result = hashCode
        // A value of 0 means not yet cached. A default reply hashes a null errorCode as 0, then
        // the empty list's 1 gives 1, then 37, then 1369 from the two null fields.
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
        // Only null is skipped, so an errorCode of 0 still prints. A reply holding only that
        // prints CheckUpdateConfigResponse{error_code=0}.
        if (errorCode != null) list += "error_code=$errorCode"
        if (itemList.isNotEmpty()) list += "item_list=$itemList"
        if (productId != null) list += "product_id=$productId"
        if (productMaxVersion != null) list += "product_max_version=$productMaxVersion"
        return list.joinToString(
            prefix = "CheckUpdateConfigResponse{", separator = ", ", postfix = "}")
    }

    companion object {

        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigResponse> = Adapter()
    }
}

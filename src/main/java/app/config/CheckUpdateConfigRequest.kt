package app.config

import bytes.ByteSequence
import decoding.MessageReader
import app.common3.ByteUtil

class CheckUpdateConfigRequest(
    @JvmField val itemList: List<CheckUpdateConfigItem>,
    @JvmField val productId: String?,
    @JvmField val systemCondition: SystemCondition?,
    @JvmField val customParams: Map<String, String>,
    unknownFields: ByteSequence,
) : com.heytap.nearx.protobuff.wire.a_2<CheckUpdateConfigRequest, Nothing>(
    ADAPTER, unknownFields) {

    /**
     * Field 1 is repeated and written once per element; field 4 is a string-to-string map encoded
     * through customParamsAdapter.
     */
    private class Adapter :
        com.heytap.nearx.protobuff.wire.c_2<CheckUpdateConfigRequest>(
            3,
            CheckUpdateConfigRequest.Companion::class.java) {

        /**
         * Built once per adapter from two string adapters, for key and value, so it is not rebuilt
         * on each size, write or read.
         */
        private val customParamsAdapter: com.heytap.nearx.protobuff.wire.c_2<Map<String, String>> =
            com.heytap.nearx.protobuff.wire.c_2.f_2(
                com.heytap.nearx.protobuff.wire.c_2.g,
                com.heytap.nearx.protobuff.wire.c_2.g,
            )

        override fun h(value: CheckUpdateConfigRequest): Int {
            // The a() adapter applies the item adapter to a whole list. An empty list adds 0
            // bytes, and a null productId or systemCondition adds nothing.
            return CheckUpdateConfigItem.ADAPTER.a().i(1, value.itemList) +
                    com.heytap.nearx.protobuff.wire.c_2.g.i(2, value.productId) +
                    SystemCondition.ADAPTER.i(3, value.systemCondition) +
                    this.customParamsAdapter.i(4, value.customParams) +
                    value.unknownFields().size()
        }

        override fun d(writer: androidx.appcompat.app.r_2, value: CheckUpdateConfigRequest) {
            CheckUpdateConfigItem.ADAPTER.a().g(writer, 1, value.itemList)
            com.heytap.nearx.protobuff.wire.c_2.g.g(writer, 2, value.productId)
            SystemCondition.ADAPTER.g(writer, 3, value.systemCondition)
            this.customParamsAdapter.g(writer, 4, value.customParams)
            writer.g(value.unknownFields())
        }

        override fun b(reader: MessageReader): CheckUpdateConfigRequest {
            val itemList = ArrayList<CheckUpdateConfigItem>()
            var productId: String? = null
            var systemCondition: SystemCondition? = null
            val customParams = LinkedHashMap<String, String>()
            val unknownFields = ByteUtil.forEachTag(reader) { nextTag ->
                when (nextTag) {
                    // Each tag-1 occurrence appends one item, so list order follows wire order and
                    // duplicates are kept.
                    1 -> itemList.add(
                        CheckUpdateConfigItem.ADAPTER.b(reader))
                    2 -> productId = com.heytap.nearx.protobuff.wire.c_2.g.b(reader)
                    3 -> systemCondition = SystemCondition.ADAPTER.b(reader)
                    // Each tag-4 occurrence decodes a partial map that is merged in; a key seen
                    // again replaces the earlier value, and LinkedHashMap keeps first-insertion
                    // order.
                    4 -> customParams.putAll(this.customParamsAdapter.b(
                        reader))
                    else -> Unit
                }
            }
            // Missing repeated or map fields come back as an empty list or map, never null, unlike
            // productId and systemCondition.
            return CheckUpdateConfigRequest(
                itemList,
                productId,
                systemCondition,
                customParams,
                unknownFields
            )
        }
    }

    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigRequest) return false
        return unknownFields() == other.unknownFields() &&
                itemList == other.itemList &&
                productId == other.productId &&
                systemCondition == other.systemCondition &&
                customParams == other.customParams
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            // Same 37-multiplier chain as the other messages; a null productId or systemCondition
            // hashes to 0 through Kotlin's nullable hashCode.
            result = itemList.hashCode()
            result = result * 37 + productId.hashCode()
            result = result * 37 + systemCondition.hashCode()
            result = result * 37 + customParams.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val list = mutableListOf<String>()
        // Empty collections and null fields are left out of the text, so an empty message prints
        // as CheckUpdateConfigRequest{}.
        if (itemList.isNotEmpty()) list += "item_list=$itemList"
        if (productId != null) list += "product_id=$productId"
        if (systemCondition != null) list += "system_condition=$systemCondition"
        if (customParams.isNotEmpty()) list += "custom_params=$customParams"
        return list.joinToString(prefix = "CheckUpdateConfigRequest{", separator = ", ", postfix = "}")
    }

    companion object {

        @JvmField
        val ADAPTER: com.heytap.nearx.protobuff.wire.c_2<CheckUpdateConfigRequest> = Adapter()
    }
}

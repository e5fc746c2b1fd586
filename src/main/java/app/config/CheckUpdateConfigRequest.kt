/*
 * Builds the request that lists config items to check, together with a product id, an optional
 * SystemCondition and free-form string parameters, and converts it to and from protobuf through
 * the companion ADAPTER. Encoding walks tags 1 to 4 in order and appends the preserved unknown
 * bytes. Decoding rebuilds the list and the map from repeated occurrences and passes unfamiliar
 * tags through. Nested items and the condition go through their own adapters, so their layouts are
 * decided there. The constructor has no defaults, so callers pass a list, a map and unknown bytes
 * even when these are empty.
 */
package app.config

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import okio.ByteString

class CheckUpdateConfigRequest(
    @JvmField val itemList: List<CheckUpdateConfigItem>,
    @JvmField val productId: String?,
    @JvmField val systemCondition: SystemCondition?,
    @JvmField val customParams: Map<String, String>,
    unknownFields: ByteString,
) : Message<CheckUpdateConfigRequest, Nothing>(
    ADAPTER, unknownFields) {

    private class Adapter :
        ProtoAdapter<CheckUpdateConfigRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            CheckUpdateConfigRequest::class.java) {

        /**
         * Built once per adapter and reused. Each map entry goes out as its own tag-4 record
         * holding a string key and a string value.
         */
        private val customParamsAdapter: ProtoAdapter<Map<String, String>> =
            ProtoAdapter.newMapAdapter(
                ProtoAdapter.STRING,
                ProtoAdapter.STRING,
            )

        override fun encodedSize(value: CheckUpdateConfigRequest): Int {
            // Must match encode byte for byte. An empty list, an empty map and a null productId or
            // systemCondition each add 0 bytes. Each list element adds one tag-1 record.
            return CheckUpdateConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(1, value.itemList) +
                    ProtoAdapter.STRING.encodedSizeWithTag(2, value.productId) +
                    SystemCondition.ADAPTER.encodedSizeWithTag(3, value.systemCondition) +
                    this.customParamsAdapter.encodedSizeWithTag(4, value.customParams) +
                    value.unknownFields.size
        }

        override fun encode(writer: ProtoWriter, value: CheckUpdateConfigRequest) {
            CheckUpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.itemList)
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.productId)
            SystemCondition.ADAPTER.encodeWithTag(writer, 3, value.systemCondition)
            this.customParamsAdapter.encodeWithTag(writer, 4, value.customParams)
            writer.writeBytes(value.unknownFields)
        }

        override fun decode(reader: ProtoReader): CheckUpdateConfigRequest {
            // Repeated tags build these collections. Each tag-1 record appends one item in wire
            // order. Each tag-4 record is merged with putAll, so a key seen twice keeps its last
            // value.
            val itemList = ArrayList<CheckUpdateConfigItem>()
            var productId: String? = null
            var systemCondition: SystemCondition? = null
            val customParams = LinkedHashMap<String, String>()
            val unknownFields = reader.forEachTag { nextTag ->
                when (nextTag) {
                    1 -> itemList.add(
                        CheckUpdateConfigItem.ADAPTER.decode(reader))
                    // Scalar and nested fields overwrite, so the last occurrence on the wire wins.
                    2 -> productId = ProtoAdapter.STRING.decode(reader)
                    3 -> systemCondition = SystemCondition.ADAPTER.decode(reader)
                    4 -> customParams.putAll(this.customParamsAdapter.decode(
                        reader))
                    else -> reader.readUnknownField(nextTag)
                }
            }
            return CheckUpdateConfigRequest(
                itemList,
                productId,
                systemCondition,
                customParams,
                unknownFields
            )
        }

        /**
         * Keeps every declared field, including the nested items and the condition as they are,
         * and drops only the unknown bytes.
         */
        override fun redact(value: CheckUpdateConfigRequest): CheckUpdateConfigRequest =
            CheckUpdateConfigRequest(value.itemList, value.productId, value.systemCondition, value.customParams, ByteString.EMPTY)
    }

    /**
     * There is no builder; instances come only from the constructor.
     */
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigRequest) return false
        return unknownFields == other.unknownFields &&
                itemList == other.itemList &&
                productId == other.productId &&
                systemCondition == other.systemCondition &&
                customParams == other.customParams
    }

    override fun hashCode(): Int {
        var result = hashCode
        // A value of 0 marks an uncached hash. A request with an empty list (hash 1), null
        // productId, null systemCondition and an empty map (hash 0) gives 1, then 37, then 1369,
        // then 50653.
        if (result == 0) {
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
        // Empty collections and null fields are left out, so a request with nothing set prints
        // CheckUpdateConfigRequest{}.
        if (itemList.isNotEmpty()) list += "item_list=$itemList"
        if (productId != null) list += "product_id=$productId"
        if (systemCondition != null) list += "system_condition=$systemCondition"
        if (customParams.isNotEmpty()) list += "custom_params=$customParams"
        return list.joinToString(prefix = "CheckUpdateConfigRequest{", separator = ", ", postfix = "}")
    }

    companion object {

        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigRequest> = Adapter()
    }
}

/*
 * Models a protobuf response message on the Wire runtime, holding an error code, a repeated list
 * of UpdateConfigItem entries, a product id and a maximum product version. The companion ADAPTER
 * converts between this class and the wire format. decode reads tags 1 to 4 into locals and keeps
 * every other tag as unknown-field bytes. encodedSize and encode walk the same tags in the same
 * order and append those bytes. copy rebuilds instances with selected fields replaced, which
 * redact relies on.
 */
package com.oplus.nearx.cloudconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField

import com.squareup.wire.internal.redactElements
import okio.ByteString

class CheckUpdateConfigResponse
    constructor(
        @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 1
        ) val error_code: Int? = null,
        @WireField(
            adapter = "com.oplus.nearx.cloudconfig.bean.UpdateConfigItem#ADAPTER",
            label = WireField.Label.REPEATED,
            tag = 2
        ) val item_list: List<UpdateConfigItem> = emptyList(),
        @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 3
        ) val product_id: String? = null,
        @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 4
        ) val product_max_version: Int? = null,
        unknownFields: ByteString = ByteString.EMPTY
    ) : Message<CheckUpdateConfigResponse, Nothing>(ADAPTER, unknownFields) {

    // Every parameter defaults to the current value, so callers pass only the fields they want
    // changed.
    fun copy(
        error_code: Int? = this.error_code,
        item_list: List<UpdateConfigItem> = this.item_list,
        product_id: String? = this.product_id,
        product_max_version: Int? = this.product_max_version,
        unknownFields: ByteString = this.unknownFields
    ): CheckUpdateConfigResponse {
        return CheckUpdateConfigResponse(error_code, item_list, product_id, product_max_version, unknownFields)
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // unknownFields take part in equality, so two responses with the same known fields but
        // different unrecognized bytes are not equal.
        return other is CheckUpdateConfigResponse &&
                unknownFields == other.unknownFields &&
                error_code == other.error_code &&
                item_list == other.item_list &&
                product_id == other.product_id &&
                product_max_version == other.product_max_version
    }

    override fun hashCode(): Int {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed.
        var result = hashCode
        if (result == 0) {
            result = error_code?.hashCode() ?: 0
            // Each step multiplies by 37 and adds the next field. For example, error_code 2 with
            // an empty list, whose hash is 1, gives 2*37+1 = 75. A null product_id then gives
            // 75*37 = 2775, and a null version gives 2775*37 = 102675.
            result = result * 37 + item_list.hashCode()
            result = result * 37 + (product_id?.hashCode() ?: 0)
            result = result * 37 + (product_max_version?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null fields and an empty list are left out, so a response with only error_code 0 prints
        // as CheckUpdateConfigResponse{error_code=0}.
        if (error_code != null) result += """error_code=$error_code"""
        if (item_list.isNotEmpty()) result += """item_list=$item_list"""
        if (product_id != null) result += """product_id=$product_id"""
        if (product_max_version != null) result += """product_max_version=$product_max_version"""
        return result.joinToString(prefix = "CheckUpdateConfigResponse{", separator = ", ", postfix = "}")
    }

    // The builder type is Nothing, so no builder exists and this always throws; use copy instead.
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigResponse> =
            object : ProtoAdapter<CheckUpdateConfigResponse>(
                FieldEncoding.LENGTH_DELIMITED,
                javaClass
            ){
                override fun encodedSize(value: CheckUpdateConfigResponse): Int {
                    // encodedSizeWithTag adds nothing for a null scalar, so absent fields cost no
                    // bytes.
                    var size = value.unknownFields.size + ProtoAdapter.INT32.encodedSizeWithTag(1, value.error_code)
                    // The repeated adapter counts one tagged, length-delimited record per item, so
                    // an empty list adds 0.
                    size += UpdateConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(2, value.item_list)
                    size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.product_id)
                    size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.product_max_version)
                    return size
                }

                override fun encode(writer: ProtoWriter, value: CheckUpdateConfigResponse) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 1, value.error_code)
                    UpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.item_list)
                    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.product_id)
                    ProtoAdapter.INT32.encodeWithTag(writer, 4, value.product_max_version)
                    // Unknown bytes are written after the known tags, so fields this class does
                    // not model survive a decode and re-encode.
                    writer.writeBytes(value.unknownFields)
                }

                override fun decode(reader: ProtoReader): CheckUpdateConfigResponse {
                    var error_code: Int? = null
                    val item_list = mutableListOf<UpdateConfigItem>()
                    var product_id: String? = null
                    var product_max_version: Int? = null
                    // forEachTag reads tags until the message ends and returns the bytes captured
                    // by readUnknownField.
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            1 -> error_code = ProtoAdapter.INT32.decode(reader)
                            // Each tag-2 record appends one item in arrival order, while a
                            // repeated scalar tag simply overwrites the earlier value.
                            2 -> item_list.add(UpdateConfigItem.ADAPTER.decode(reader))
                            3 -> product_id = ProtoAdapter.STRING.decode(reader)
                            4 -> product_max_version = ProtoAdapter.INT32.decode(reader)
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    return CheckUpdateConfigResponse(
                        error_code = error_code,
                        item_list = item_list,
                        product_id = product_id,
                        product_max_version = product_max_version,
                        unknownFields = unknownFields
                    )
                }

                // Scalar fields are kept, each item is redacted through its own adapter, and
                // unknown bytes are dropped.
                override fun redact(value: CheckUpdateConfigResponse): CheckUpdateConfigResponse = value.copy(
                    item_list = value.item_list.redactElements(UpdateConfigItem.ADAPTER),
                    unknownFields = ByteString.EMPTY
                )
            }
    }
}

/*
 * Defines the request message that lists config items to check, along with a product id, a system
 * condition and string custom parameters, plus the Wire adapter that sizes, writes, reads and
 * redacts it. List entries and the nested condition are handled by their own adapters, so each
 * item's byte layout comes from CheckUpdateConfigItem.ADAPTER. The adapter writes tags 1 to 4 in
 * order and then appends any unknown bytes kept from an earlier decode. Instances are immutable
 * and can only be changed by making a new one through copy.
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

/**
 * This will check update the config.
 */
class CheckUpdateConfigRequest(
    @field:WireField(
        tag = 1,
        adapter = "com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem#ADAPTER",
        label = WireField.Label.REPEATED
    )
    val item_list: List<com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem> = emptyList(),
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val product_id: String? = null,
    @field:WireField(
        tag = 3,
        adapter = "app.config.SystemCondition#ADAPTER"
    )
    val system_condition: app.config.SystemCondition? = null,
    custom_params: Map<String, String>,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigRequest, Nothing>(ADAPTER, unknownFields) {

    /**
     * The annotation sits on a separately declared property and gives tag 4 string keys and string
     * values. The constructor argument has no default, so every caller must pass a map, even an
     * empty one.
     */
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        keyAdapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val custom_params: Map<String, String> = custom_params

    /**
     * Instances are built only through the constructor or copy, and asking for a builder throws.
     */
    override fun newBuilder(): Nothing {
        throw AssertionError()
    }

    fun copy(
        item_list: List<com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem> = this.item_list,
        product_id: String? = this.product_id,
        system_condition: app.config.SystemCondition? = this.system_condition,
        custom_params: Map<String, String> = this.custom_params,
        unknownFields: ByteString = this.unknownFields
    ): CheckUpdateConfigRequest = CheckUpdateConfigRequest(
        item_list, product_id, system_condition, custom_params, unknownFields
    )

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigRequest) return false
        // Lists and maps compare by content, and unknown bytes count toward equality as well.
        return unknownFields == other.unknownFields
                && item_list == other.item_list
                && product_id == other.product_id
                && system_condition == other.system_condition
                && custom_params == other.custom_params
    }

    override fun hashCode(): Int {
        // The result is cached in the inherited field, with 0 meaning not computed. Example: an
        // empty list (hash 1) with every other field null or empty (an empty map hashes to 0)
        // gives ((1 * 37 + 0) * 37 + 0) * 37 + 0 = 50653.
        var result = hashCode
        if (result == 0) {
            result = item_list.hashCode()
            result = result * 37 + (product_id?.hashCode() ?: 0)
            result = result * 37 + (system_condition?.hashCode() ?: 0)
            result = result * 37 + custom_params.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val res = mutableListOf<String>()
        // An empty list or map is skipped just like a null field, so a request with nothing set
        // prints as CheckUpdateConfigRequest{}.
        if (item_list.isNotEmpty()) res += """item_list=$item_list"""
        if (product_id != null) res += """product_id=${product_id}"""
        if (system_condition != null) res += """system_condition=$system_condition"""
        if (custom_params.isNotEmpty()) res += """custom_params=$custom_params"""
        return res.joinToString(
            prefix = "CheckUpdateConfigRequest{",
            separator = ", ",
            postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigRequest> = object : ProtoAdapter<CheckUpdateConfigRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            javaClass
        ) {

            // The map adapter is built once per adapter and reused. Each map entry is written as
            // its own tag-4 record that holds the key and the value.
            private val custom_paramsAdapter =
                ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING)

            override fun encodedSize(value: CheckUpdateConfigRequest): Int {
                var size = 0
                // asRepeated counts one tag-1 record per item, so an empty list adds 0 bytes. A
                // null product_id or system_condition also adds 0.
                size += com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem.ADAPTER.asRepeated()
                    .encodedSizeWithTag(1, value.item_list)
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.product_id)
                size += app.config.SystemCondition.ADAPTER.encodedSizeWithTag(
                    3,
                    value.system_condition
                )
                size += custom_paramsAdapter.encodedSizeWithTag(4, value.custom_params)
                size += value.unknownFields.size
                return size
            }

            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigRequest) {
                com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem.ADAPTER.asRepeated()
                    .encodeWithTag(writer, 1, value.item_list)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.product_id)
                app.config.SystemCondition.ADAPTER.encodeWithTag(
                    writer,
                    3,
                    value.system_condition
                )
                custom_paramsAdapter.encodeWithTag(writer, 4, value.custom_params)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): CheckUpdateConfigRequest {
                // The collections start empty and fill as tags arrive, so a request with no tag 1
                // or tag 4 decodes to an empty list and an empty map.
                val item_list = mutableListOf<com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem>()
                var product_id: String? = null
                var system_condition: app.config.SystemCondition? = null
                val custom_params = mutableMapOf<String, String>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // Each tag-1 record holds one item, which is appended to the list so the
                        // wire order is kept.
                        1 -> item_list.add(
                            com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem.ADAPTER.decode(
                                reader
                            )
                        )
                        2 -> product_id = ProtoAdapter.STRING.decode(reader)
                        3 -> system_condition = app.config.SystemCondition.ADAPTER.decode(
                            reader
                        )
                        // Each tag-4 record decodes to a one-entry map, and putAll merges them in.
                        // If a key repeats, the last value read is kept.
                        4 -> custom_params.putAll(custom_paramsAdapter.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CheckUpdateConfigRequest(
                    item_list = item_list,
                    product_id = product_id,
                    system_condition = system_condition,
                    custom_params = custom_params,
                    unknownFields = unknownFields
                )
            }

            // Redaction reaches into each item and into the condition through their own adapters,
            // and clears the unknown bytes at this level. product_id and custom_params are kept as
            // they are.
            override fun redact(value: CheckUpdateConfigRequest): CheckUpdateConfigRequest = value.copy(
                item_list = value.item_list.redactElements(com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem.ADAPTER),
                system_condition = value.system_condition?.let(app.config.SystemCondition.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }
    }
}

/*
 * Decodes one protobuf field per call: given a field tag, it reads that field's value from the
 * shared ProtoReader and stores it in the matching Ref holder, so whoever holds the same Refs can
 * read name, size, address, product id, color, OTA status and flag once the message is read. A tag
 * outside 1 to 7 is still consumed, as an unknown field.
 */
package app.config

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ProtoFieldReader(
    val nameValue: Ref.ObjectRef<String?>,
    val reader: ProtoReader,
    val sizeValue: Ref.ObjectRef<Int?>,
    val addressValue: Ref.ObjectRef<String?>,
    val productIdValue: Ref.ObjectRef<String?>,
    val colorValue: Ref.ObjectRef<Int?>,
    val otaStatusValue: Ref.ObjectRef<Int?>,
    val flagValue: Ref.ObjectRef<Int?>
) : Lambda<Any?>(1),
    Function1<Any, Any?> {
    override fun invoke(tag: Any): Any? {
        when ((tag as Number).toInt()) {
            1 -> nameValue.element = ProtoAdapter.STRING.decode(reader)

            2 -> sizeValue.element = ProtoAdapter.INT32.decode(reader)

            3 -> addressValue.element = ProtoAdapter.STRING.decode(reader)

            4 -> productIdValue.element = ProtoAdapter.STRING.decode(reader)

            5 -> colorValue.element = ProtoAdapter.INT32.decode(reader)

            6 -> otaStatusValue.element = ProtoAdapter.INT32.decode(reader)

            7 -> flagValue.element = ProtoAdapter.INT32.decode(reader)
            else -> {
                // unknown tags are read as unknown fields
                reader.readUnknownField((tag as Number).toInt())
            }
        }
        // The result carries no data; decoded values reach the caller only through the Ref
        // holders.
        return Unit
    }
}

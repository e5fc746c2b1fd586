package app.config

import app.proto.ProtoReader
import com.heytap.nearx.protobuff.wire.c_2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Called once per field tag; each known tag from 1 to 7 writes its value into the matching shared
 * holder, which the caller reads after decoding.
 */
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
        // The tag arrives boxed; any Number is accepted.
        when ((tag as Number).toInt()) {
            1 -> nameValue.element = c_2.g.b(reader)

            2 -> sizeValue.element = c_2.e_3.b(reader)

            3 -> addressValue.element = c_2.g.b(reader)

            4 -> productIdValue.element = c_2.g.b(reader)

            5 -> colorValue.element = c_2.e_3.b(reader)

            6 -> otaStatusValue.element = c_2.e_3.b(reader)

            7 -> flagValue.element = c_2.e_3.b(reader)
            else -> {
                // unknown tags are skipped
            }
        }
        return Unit
    }
}

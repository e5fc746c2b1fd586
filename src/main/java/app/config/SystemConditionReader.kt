/*
 * Serves as the per-tag callback that SystemCondition.ADAPTER.decode passes to
 * ProtoReader.forEachTag, writing each decoded value into the ObjectRef holder shared for that
 * field. The holders belong to decode, which reads them only after forEachTag returns. The
 * callback therefore has to consume exactly one value for each tag it is given, so the reader is
 * left positioned on the next field.
 */
package app.config

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import kotlin.jvm.internal.Ref.ObjectRef
import kotlin.jvm.internal.Lambda

// Stores the value of one field tag while a SystemCondition is decoded.
class SystemConditionReader(
    private val packageName: ObjectRef<String?>,
    private val reader: ProtoReader,
    private val versionCode: ObjectRef<Int?>,
    private val buildNumber: ObjectRef<String?>,
    private val channelId: ObjectRef<String?>,
    private val platformBrand: ObjectRef<String?>,
    private val platformOsVersion: ObjectRef<String?>,
    private val platformAndroidVersion: ObjectRef<Int?>,
    private val model: ObjectRef<String?>,
    private val regionCode: ObjectRef<String?>,
    private val adgModel: ObjectRef<Int?>,
    private val preview: ObjectRef<Int?>
) : Lambda<Unit>(1), Function1<Int, Unit> {
    /**
     * Maps field tags 1 to 11 to their holders; unknown tags are read as unknown fields, and a
     * repeated tag overwrites the earlier value.
     */
    override fun invoke(p1: Int): Unit = when (p1) {
        // Each tag and type must match SystemCondition's encode: tags 1, 3, 4, 5, 6, 8 and 9 are
        // strings, and the rest are 32-bit integers.
        1 -> packageName.element = ProtoAdapter.STRING.decode(reader)
        2 -> versionCode.element = ProtoAdapter.INT32.decode(reader)
        3 -> buildNumber.element = ProtoAdapter.STRING.decode(reader)
        4 -> channelId.element = ProtoAdapter.STRING.decode(reader)
        5 -> platformBrand.element = ProtoAdapter.STRING.decode(reader)
        6 -> platformOsVersion.element = ProtoAdapter.STRING.decode(reader)
        7 -> platformAndroidVersion.element = ProtoAdapter.INT32.decode(reader)
        8 -> model.element = ProtoAdapter.STRING.decode(reader)
        9 -> regionCode.element = ProtoAdapter.STRING.decode(reader)
        10 -> adgModel.element = ProtoAdapter.INT32.decode(reader)
        11 -> preview.element = ProtoAdapter.INT32.decode(reader)
        else -> reader.readUnknownField(p1)
    }
}

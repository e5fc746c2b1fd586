package app.config

import app.protoreader.MessageReader
import app.ui.ViewHolderRef
import com.heytap.nearx.protobuff.wire.c_2
import kotlin.jvm.internal.Lambda

// Stores the value of one field tag while a SystemCondition is decoded.
class SystemConditionReader(
    private val packageName: ViewHolderRef<String?>,
    private val reader: MessageReader,
    private val versionCode: ViewHolderRef<Int?>,
    private val buildNumber: ViewHolderRef<String?>,
    private val channelId: ViewHolderRef<String?>,
    private val platformBrand: ViewHolderRef<String?>,
    private val platformOsVersion: ViewHolderRef<String?>,
    private val platformAndroidVersion: ViewHolderRef<Int?>,
    private val model: ViewHolderRef<String?>,
    private val regionCode: ViewHolderRef<String?>,
    private val adgModel: ViewHolderRef<Int?>,
    private val preview: ViewHolderRef<Int?>
) : Lambda<Unit>(1), Function1<Int, Unit> {
    /**
     * Maps field tags 1 to 11 to their holders; unknown tags are ignored, and a repeated tag
     * overwrites the earlier value.
     */
    override fun invoke(p1: Int): Unit = when (p1) {
        1 -> packageName.element = c_2.g.b(reader)
        // Tags 2, 7, 10 and 11 are read with the integer adapter, the rest with the string
        // adapter.
        2 -> versionCode.element = c_2.e_3.b(reader)
        3 -> buildNumber.element = c_2.g.b(reader)
        4 -> channelId.element = c_2.g.b(reader)
        5 -> platformBrand.element = c_2.g.b(reader)
        6 -> platformOsVersion.element = c_2.g.b(reader)
        7 -> platformAndroidVersion.element = c_2.e_3.b(reader)
        8 -> model.element = c_2.g.b(reader)
        9 -> regionCode.element = c_2.g.b(reader)
        10 -> adgModel.element = c_2.e_3.b(reader)
        11 -> preview.element = c_2.e_3.b(reader)
        else -> Unit
    }
}

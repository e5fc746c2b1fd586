package app.config

import app.protoreader.MessageReader
import app.ui.ViewHolderRef
import com.heytap.nearx.protobuff.wire.c_2
import kotlin.jvm.internal.Lambda

// Stores the value of one field tag while a plugin list message is decoded.
class PluginListReader(
    private val name: ViewHolderRef<String?>,
    private val reader: MessageReader,
    private val version: ViewHolderRef<Int?>,
    private val plugins: MutableList<Any>,
    private val pluginCode: ViewHolderRef<String?>,
    private val enabled: ViewHolderRef<Boolean?>,
    private val priority: ViewHolderRef<Int?>
) : Lambda<Any>(1), Function1<Int, Any> {
    /**
     * Maps tags 1 to 6 to their holders; unknown tags are ignored and return Unit.
     */
    override fun invoke(p1: Int): Any = when (p1) {
        1 -> name.element = c_2.g.b(reader)
        2 -> version.element = c_2.e_3.b(reader)
        // Tag 3 is repeated: every occurrence appends one decoded PluginInfo, keeping input order.
        3 -> plugins.add(PluginInfo.ADAPTER.b(reader))
        4 -> pluginCode.element = c_2.g.b(reader)
        // Tag 5 is read with the boolean adapter; tags 2 and 6 use the integer adapter.
        5 -> enabled.element = c_2.d.b(reader)
        6 -> priority.element = c_2.e_3.b(reader)
        else -> Unit
    }
}

package app.config

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import kotlin.jvm.internal.Ref.ObjectRef
import com.oplus.nearx.cloudconfig.bean.PluginInfo
import kotlin.jvm.internal.Lambda

// Stores the value of one field tag while a plugin list message is decoded.
class PluginListReader(
    private val name: ObjectRef<String?>,
    private val reader: ProtoReader,
    private val version: ObjectRef<Int?>,
    private val plugins: MutableList<Any>,
    private val pluginCode: ObjectRef<String?>,
    private val enabled: ObjectRef<Boolean?>,
    private val priority: ObjectRef<Int?>
) : Lambda<Any>(1), Function1<Int, Any> {
    /**
     * Maps tags 1 to 6 to their holders; unknown tags are read as unknown fields.
     */
    override fun invoke(p1: Int): Any = when (p1) {
        1 -> name.element = ProtoAdapter.STRING.decode(reader)
        2 -> version.element = ProtoAdapter.INT32.decode(reader)
        // Tag 3 is repeated: every occurrence appends one decoded PluginInfo, keeping input order.
        3 -> plugins.add(PluginInfo.ADAPTER.decode(reader))
        4 -> pluginCode.element = ProtoAdapter.STRING.decode(reader)
        // Tag 5 is read with the boolean adapter; tags 2 and 6 use the integer adapter.
        5 -> enabled.element = ProtoAdapter.BOOL.decode(reader)
        6 -> priority.element = ProtoAdapter.INT32.decode(reader)
        else -> reader.readUnknownField(p1)
    }
}

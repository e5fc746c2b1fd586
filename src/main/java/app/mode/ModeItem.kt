/*
 * Holds one selectable sound-effect option with its display data and UI state flags. copy gives a
 * separate item whose flags can change independently. equals and hashCode compare only the name,
 * the icon resource and five state flags, so items that differ only in id, icon, description,
 * order or extra count as equal.
 */
package app.mode

import android.graphics.drawable.Drawable
import java.io.Serializable

/**
 * 音效设置信息
 * 用于存储不同的音效设置及其相关属性
 */
open class ModeItem : Serializable {
    var id: String? = null // 音效 id
    var icon: Drawable? = null // 图标对象
    var description: String? = null // 音效描述
    var iconRes: Int? = null // 图标资源，用于存储音效图标的资源ID
    var name: String? = null // 音效文字: 普通模式,平衡,人声等
    var selected: Boolean = false // 是否选中
    var needLoading: Boolean = false  // 切换过程中显示loading动画
    var singlePress = false // 点一下完成选中
    var isLoading: Boolean = false // 是否正在 loading 态
    var enabled: Boolean = true   // 是否可以切换
    var order: Int? = null // 数组排序，用于显示资源的顺序
    var extra: String? = null // 额外信息

    /**
     * A new item with every property of this one (icon shared), so the copy's flags can change
     * without touching this item.
     */
    fun copy(): ModeItem {
        val item = ModeItem()
        item.id = id
        item.icon = icon
        item.description = description
        item.iconRes = iconRes
        item.name = name
        item.selected = selected
        item.needLoading = needLoading
        item.singlePress = singlePress
        item.isLoading = isLoading
        item.enabled = enabled
        item.order = order
        item.extra = extra
        return item
    }

    /**
     * name.equals is Kotlin's null-safe equals, so two items whose names are both null match.
     */
    override fun equals(other: Any?): Boolean {
        return other is ModeItem && name.equals(
            other.name
        ) && selected == other.selected && needLoading == other.needLoading && singlePress == other.singlePress
                && isLoading == other.isLoading && enabled == other.enabled && iconRes == other.iconRes
    }

    /**
     * Hashes exactly the fields that equals compares, so equal items get equal hashes; a null name
     * or iconRes counts as 0.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (iconRes ?: 0)
        result = 31 * result + selected.hashCode()
        result = 31 * result + needLoading.hashCode()
        result = 31 * result + singlePress.hashCode()
        result = 31 * result + isLoading.hashCode()
        result = 31 * result + enabled.hashCode()
        return result
    }

    /**
     * description, iconRes, order and extra are left out of the text.
     */
    override fun toString(): String {
        return "ModeItem(id=$id,icon=$icon, name=$name, selected=$selected, needLoading=$needLoading, singlePress=$singlePress, enabled=$enabled, isLoading=$isLoading)"
    }
}

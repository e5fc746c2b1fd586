package app.mode

import android.graphics.drawable.Drawable

/**
 * 用于持有枚举模式数据的类。
 *
 * @param enumValue 枚举值，整型。
 * @param enumName 枚举名称，字符串。
 * @param state 状态，整型。
 * @param icon 图标的Drawable，使用 Nullable 类型。
 * @param iconUri 图标的URI，字符串，使用 Nullable 类型。
 */
class EnumModeData(
    val enumValue: Int,
    val enumName: String,
    var state: Int,
    val icon: Drawable?,
    val iconUri: String?
) {

    /**
     * 重写equals方法以比较两个EnumModeData对象。
     *
     * 如果两个对象的enumValue和enumName都相等，则认为它们相等。
     */
    override fun equals(other: Any?): Boolean {
        // Identity is enumValue plus enumName only, so changing state, icon or iconUri leaves two
        // objects equal.
        if (other is EnumModeData) {
            return enumValue == other.enumValue && enumName == other.enumName
        }
        // Any argument that is not an EnumModeData falls back to reference identity, which cannot
        // match here, so the result is false.
        return super.equals(other)
    }

    /**
     * 重写hashCode方法以生成对象的哈希码。
     *
     * 与equals一致，只使用enumValue和enumName来计算哈希码。
     */
    override fun hashCode(): Int {
        var result = enumValue.hashCode()
        result = 31 * result + enumName.hashCode()
        return result
    }
    override fun toString(): String {
        return "EnumModeData(enumValue=$enumValue, enumName=$enumName, state=$state, icon=$icon, iconUri=$iconUri)"
    }
}

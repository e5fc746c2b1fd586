package battery

import com.oplus.mydevices.sdk.device.BatteryInfo
import q4.ToastUtils
import java.util.Comparator

// Orders battery infos by the ordinal of their battery type; a missing type compares as null.
class BatteryInfoTypeOrderComparator<T> : Comparator<T> {
    /**
     * This is only valid for collections of BatteryInfo. Two infos with the same battery type
     * compare as equal.
     */
    override fun compare(o1: T, o2: T): Int {
        // The unchecked casts throw if an element is not a BatteryInfo. Because the ordinal is
        // compared, the enum's declaration order decides the sort order.
        return ToastUtils.compareValues(
            (o1 as BatteryInfo).batteryType?.ordinal,
            (o2 as BatteryInfo).batteryType?.ordinal
        )
    }
}

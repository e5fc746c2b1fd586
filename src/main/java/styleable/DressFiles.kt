/*
 * @JvmField makes the array a plain static field, so Java reads it without a getter.
 */
package styleable

import com.ixlalor.twspods.R

/**
 * Styleable arrays read by index: [MelodyUiIotLinkBatteryView] is BatteryItemView's, whose index 2
 * is the mock charging icon's visibility.
 */
object DressFiles {
    @JvmField
    val MelodyUiIotLinkBatteryView: IntArray = R.styleable.MelodyUiIotLinkBatteryView
}

/*
 * Handles a failed manual firmware upgrade for the fragment. The error code picks the tip shown to
 * the user, and the screen moves to state 0 or 4. The keep-screen-on flag is then cleared, and an
 * error record is sent to AppTrackHelper.
 */
package app.firmware.upgrade

import app.track.AppTrackHelper
import app.utils.Logger2
import com.ixlalor.twspods.R
import device.DeviceInfo2
import java.text.NumberFormat
import java.util.Locale

class UpgradeErrorAction(
    private val fragment: FirmwareUpgradeFragment,
    private val errorCode: Int
) : () -> Unit {

    override fun invoke() {

        Logger2.info(
            "FirmwareUpgradeFragment",
            "onEventUpgradeError $errorCode ${Logger2.maskAddress(
                fragment.mDeviceAddress)}")

        val newTips: String?

        // only 258 returns to the initial state, every other error shows the error state
        val stayAtResult =
            when (errorCode) {
                // Low battery: the minimum OTA battery value is formatted for the default locale,
                // e.g. 20 becomes "20", and placed into the tip text.
                16 -> {
                    val minBatteryVal = fragment.mMinOtaBattery
                    newTips = fragment.getString(
                        R.string.melody_common_firmware_upgrade_device_low_battery2,
                        NumberFormat.getInstance(Locale.getDefault()).format(minBatteryVal))
                    fragment.showErrorTips(newTips)
                    false
                }
                // Codes 2, 5, 257, 259 and any unlisted code all show the same custom error tip.
                2, 5 -> {
                    fragment.showErrorTipsById(
                        R.string.melody_common_firmware_upgrade_custom_error)
                    false
                }
                18, 8, 9 -> {
                    fragment.showErrorTipsById(
                        R.string.melody_common_firmware_upgrade_device_busy)
                    false
                }
                257, 259 -> {
                    fragment.showErrorTipsById(
                        R.string.melody_common_firmware_upgrade_custom_error)
                    false
                }
                1 -> {
                    // Code 1 shows the more specific upgrade-error tip only for the two device
                    // names compared here; every other name gets the custom error.
                    if ("OPPO Enco Air" != fragment.mDeviceName && "OPPO Enco Play" != fragment.mDeviceName) {
                        fragment.showErrorTipsById(
                            R.string.melody_common_firmware_upgrade_custom_error)
                        false
                    } else {
                        fragment.showErrorTipsById(
                            R.string.melody_common_firmware_upgrade_upgrade_error_tips)
                        false
                    }
                }
                258 -> {
                    fragment.showAlreadyNewVersion(null, false)
                    true
                }
                else -> {
                    fragment.showErrorTipsById(
                        R.string.melody_common_firmware_upgrade_custom_error
                    )
                    false
                }
            }

        // true (code 258) maps to state 0 and every other code to state 4.
        fragment.setCurrentState(
            if (stayAtResult) {
                0
            } else {
                4
            }
        )

        fragment.clearKeepScreenOnFlag()
        // Builds the tracking message from the error code, product id, earphone version and hashed
        // MAC; with a null mEarphone, StringBuilder appends the text "null" for the product id.
        val builder = StringBuilder()
        builder.append("firmware manual update error, status:")
        builder.append(errorCode)
        builder.append(", product_id: ")
        builder.append(fragment.mEarphone?.productId)
        builder.append(", version: ")
        builder.append(fragment.getEarphoneVersion(fragment.mEarphone))
        builder.append(", addr_id: ")
        builder.append(DeviceInfo2.hashData(
            fragment.mEarphone?.macAddress))
        AppTrackHelper.trackErrorMsg(0, builder.toString())
    }
}

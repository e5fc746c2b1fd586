/*
 * Reacts to each new earphone report by updating the firmware screen held in a
 * FirmwareUpgradeFragment. It stores the report in mEarphone and syncs the switch, then handles
 * any change in connection. On connect it clears a leftover custom-error tip, and on disconnect it
 * may cancel a background upgrade. While connected it shows the current version. It then uses
 * mState and the view model's upgrade status to choose between resetting to the up-to-date state
 * and offering mLatestFirmware again.
 */
package app.firmware.upgrade

import android.text.TextUtils
import android.view.View
import app.firmware.UpgradeStatus
import app.common2.StringUtils
import app.utils.Logger
import com.ixlalor.twspods.R
import earphone.ota.OtaEarphoneInfo

class DeviceVersionChangedHandler : (OtaEarphoneInfo) -> Unit {
    private final var receiver: FirmwareUpgradeFragment

    constructor(receiver2: FirmwareUpgradeFragment) : super() {
        this.receiver = receiver2
    }

    public override fun invoke(deviceVersion: OtaEarphoneInfo) {
        Logger.d("FirmwareUpgradeFragment", "onDeviceVersionChanged, " + deviceVersion)
        val oldEarphone: OtaEarphoneInfo? = this.receiver.mEarphone
        this.receiver.mEarphone = deviceVersion
        this.receiver.mSwitchView.setChecked(
            deviceVersion.isOtaAutoCheckOn
        )
        // A null previous report counts as a change, so the first report always goes through this
        // branch.
        if (oldEarphone === null || oldEarphone.isConnected != deviceVersion.isConnected) {
            if (deviceVersion.isConnected) {
                Logger.d("FirmwareUpgradeFragment", "resetTips")
                if (TextUtils.equals(
                        this.receiver.mVersionTips.text,
                        this.receiver.getString(R.string.melody_common_firmware_upgrade_custom_error)
                    )
                ) {
                    this.receiver.mVersionTips.visibility = View.GONE
                }
            } else {
                // Example: with mState 3 the background upgrade for mDeviceAddress is cancelled
                // and the error is shown, while with mState 5 or 1 only the keep-screen-on flag is
                // cleared.
                if (this.receiver.mState != 5 && this.receiver.mState >= 2) {
                    val viewModel = this.receiver.mViewModel
                    if (viewModel !== null) {
                        viewModel.cancelBackgroundUpgrade(
                            this.receiver.mDeviceAddress
                        )
                    }
                    this.receiver.showErrorTipsById(R.string.melody_common_firmware_upgrade_custom_error)
                }
                this.receiver.clearKeepScreenOnFlag()
            }
        }
        if (deviceVersion.isConnected) {
            var version: String? = this.receiver.getEarphoneVersion(deviceVersion)
            if (!TextUtils.isEmpty(version)) {
                // mHasNewVersion is compared with true, so null is handled like false and the bare
                // version string is shown.
                if (this.receiver.mHasNewVersion == true) {
                    // While mState is 5, a non-empty mTargetVersion replaces the version the
                    // earphone reported.
                    if (this.receiver.mState == 5 && !TextUtils.isEmpty(
                            this.receiver.mTargetVersion
                        )
                    ) {
                        version = this.receiver.mTargetVersion
                    }
                    this.receiver.mCurrentVersion.setText(
                        this.receiver.getString(
                            R.string.melody_common_firmware_current_version_summary,
                            version
                        )
                    )
                } else {
                    this.receiver.mCurrentVersion.setText(version)
                }
            }
            var upgradeStatus: UpgradeStatus? = null
            val viewModel = this.receiver.mViewModel
            if (viewModel !== null) {
                upgradeStatus =
                    viewModel.getUpgradeStateLiveData(deviceVersion.macAddress)
                        .value
            }
            // The upgrade counts as finished only when the status exists, its finish status is 0,
            // its state is 1048584 and the view model reports upgrade type 0. With no view model
            // it stays false.
            var upgradeFinished: Boolean =
                upgradeStatus !== null && upgradeStatus.mUpgradeFinishStatus == 0 && upgradeStatus.mUpgradeState == 1048584

            if (upgradeFinished) {
                var backstageUpgradeSuccess = false
                val currentViewModel = this.receiver.mViewModel
                if (currentViewModel !== null) {
                    backstageUpgradeSuccess =
                        currentViewModel.getUpgradeType(deviceVersion.macAddress) == 0
                }
                upgradeFinished = backstageUpgradeSuccess
            }
            Logger.d(
                "FirmwareUpgradeFragment",
                StringUtils.newBuilder("onDeviceVersionChanged: mState=").append(this.receiver.mState)
                    .append(" mTargetVersionStr=").append(this.receiver.mTargetVersion).append(", upgradeFinished=")
                    .append(upgradeFinished).toString()
            )
            if (this.receiver.mState != 5 && !upgradeFinished) {
                // The != uses equals, so a firmware equal to mPendingFirmware is not reported
                // again, and a null mLatestFirmware reports nothing.
                if (this.receiver.mLatestFirmware !== null && this.receiver.mLatestFirmware != this.receiver.mPendingFirmware) {
                    this.receiver.onFirmwareVersionFound(this.receiver.mLatestFirmware, false)
                }
            } else {
                this.receiver.setCurrentState(0)
                this.receiver.showAlreadyNewVersion(this.receiver.mLatestFirmware, false)
            }
        }
    }
}

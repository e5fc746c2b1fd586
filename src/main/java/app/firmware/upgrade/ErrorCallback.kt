/*
 * Handles a failed firmware check or download for FirmwareUpgradeFragment, chosen by mode, and
 * always returns null. Mode 0 treats the error as a failed check: it sets state 1, clears the
 * keep-screen-on flag and schedules a follow-up task. Every other mode treats it as a failed
 * download. It logs and tracks the failure, then schedules ShowErrorAction unless the error code
 * is 409.
 */
package app.firmware.upgrade

import app.executor.MelodyException
import app.track.AppTrackHelper
import app.utils.Logger
import device.DeviceInfo2
import earphone.ota.OtaEarphoneInfo

class ErrorCallback : java.util.function.Function<Throwable, Void?> {
    private final var fragment: FirmwareUpgradeFragment
    private final var mode: Int

    constructor(fragment2: FirmwareUpgradeFragment, mode2: Int) : super() {
        this.mode = mode2
        this.fragment = fragment2
    }

    public override fun apply(err: Throwable): Void? {
        when (this.mode) {
            0 -> {
                Logger.error("FirmwareUpgradeFragment", "checkFirmware fail", err)
                this.fragment.setCurrentState(1)
                this.fragment.clearKeepScreenOnFlag()

                // A MelodyException as the error or as its direct cause selects
                // ShowNoNewVersionTask, and any other error selects ShowRequestErrorTask. Both go
                // through runAfterMinDelay with mCheckStartTime and 1500L.
                if ((err !is MelodyException) && ( err.cause !is  MelodyException)) {
                    this.fragment.runAfterMinDelay(
                        this.fragment.mCheckStartTime,
                        1500L,
                        FirmwareUpgradeFragment.ShowRequestErrorTask(this.fragment)
                    )
                } else {
                    this.fragment.runAfterMinDelay(
                        this.fragment.mCheckStartTime,
                        1500L,
                        FirmwareUpgradeFragment.ShowNoNewVersionTask(this.fragment)
                    )
                }
            }

            else -> {
                val stringBuilder: StringBuilder = StringBuilder()
                stringBuilder.append("startDownloadFirmware fail, address =  ")
                stringBuilder.append(Logger.maskAddress(this.fragment.mDeviceAddress))
                Logger.error("FirmwareUpgradeFragment", stringBuilder.toString(), err.cause)
                // Only the cause is tested here, so an error that is itself a MelodyException but
                // has a different cause is still tracked.
                if (err.cause !is MelodyException) {
                    val earphone: OtaEarphoneInfo? = this.fragment.mEarphone
                    if (earphone !== null) {
                        AppTrackHelper.trackFirmwareOta(
                            earphone.getProductId(),
                            earphone.getMacAddress(),
                            this.fragment.getEarphoneVersion(earphone),
                            2,
                            4
                        )
                    }
                    val stringBuilder2: StringBuilder = StringBuilder()
                    stringBuilder2.append("firmware manual download, product_id: ")
                    // With mEarphone null, trackFirmwareOta above is skipped, and the safe call
                    // here appends the text null for the product id.
                    stringBuilder2.append(this.fragment.mEarphone?.getProductId())
                    stringBuilder2.append(", version: ")
                    stringBuilder2.append(this.fragment.getEarphoneVersion(this.fragment.mEarphone))
                    stringBuilder2.append(", addr_id: ")
                    stringBuilder2.append(DeviceInfo2.hashData(this.fragment.mEarphone?.getMacAddress()))
                    stringBuilder2.append(", error: ")
                    stringBuilder2.append(Logger.safeString(err.message))
                    AppTrackHelper.trackErrorMsg(0, stringBuilder2.toString())
                }
                // The code comes from the error, else from its cause, else 0. For example, a
                // wrapper whose cause has code 409 shows no error, while a plain exception gives 0
                // and shows it.
                val errCode: Int
                if (err is MelodyException) {
                    errCode = err.code
                } else {
                    if (err.cause is MelodyException) {
                        errCode = (err.cause as MelodyException).code
                    } else {
                        errCode = 0
                    }
                }

                if (errCode != 409) {
                    this.fragment.runAfterMinDelay(
                        this.fragment.mCheckStartTime,
                        1500L,
                        ShowErrorAction(this.fragment)
                    )
                }
            }
        }
        return null
    }
}

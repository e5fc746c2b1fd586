/*
 * A delayed step that offers a stored firmware to the fragment again, unless mResponseReceived is
 * already set.
 */
package app.firmware.upgrade

import app.utils.Logger
import com.oplus.melody.model.repository.firmware.FirmwareDTO

class UpgradeRetryAction : () -> Unit {
    private final var firmware: FirmwareDTO
    private final var fragment: FirmwareUpgradeFragment

    constructor(fragment2: FirmwareUpgradeFragment, dto: FirmwareDTO) : super() {
        this.fragment = fragment2
        this.firmware = dto
    }

    public override fun invoke() {
        // When the flag is set, nothing happens beyond the log line and the loading dialog is left
        // as it is.
        if (this.fragment.mResponseReceived) {
            Logger.d("FirmwareUpgradeFragment", "user have canceled when invokeDelay content call")
        } else {
            val loadingDialog = this.fragment.mLoadingDialog
            if (loadingDialog !== null) {
                loadingDialog.dismiss()
            }
            this.fragment.onFirmwareVersionFound(this.firmware, true)
        }
    }
}

/*
 * Shows the download request error on the fragment, but only while isAttachedAndActive is true,
 * and otherwise does nothing.
 */
package app.firmware.upgrade

import com.ixlalor.twspods.R

class ShowErrorAction : () -> Unit {
    private final var fragment: FirmwareUpgradeFragment

    constructor(fragment2: FirmwareUpgradeFragment) : super() {
        this.fragment = fragment2
    }

    public override fun invoke() {
        if (this.fragment.isAttachedAndActive()) {
            // The loading dialog may be null, so it is dismissed only when present, before the
            // error tip appears.
            val loadingDialog = this.fragment.mLoadingDialog
            if (loadingDialog !== null) {
                loadingDialog.dismiss()
            }
            this.fragment.showErrorTipsById(R.string.melody_common_firmware_upgrade_request_error)
            // The download failed: the button checks again, as after a failed check.
            this.fragment.setCurrentState(1)
            this.fragment.clearKeepScreenOnFlag()
        }
    }
}

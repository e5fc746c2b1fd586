/*
 * Forwards each mode change into the view model's upgradeStatusData and drops the address.
 */
package app.firmware.upgrade

import com.oplus.melody.model.repository.zenmode.ZenModeCallback

class UpgradeViewModelCallback(
    private val viewModel: FirmwareUpgradeViewModel
) : ZenModeCallback() {
    override fun onModeChanged(address: String?, mode: Int) {
        viewModel.upgradeStatusData.update(mode)
    }
}

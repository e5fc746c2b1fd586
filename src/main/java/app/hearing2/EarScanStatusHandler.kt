/*
 * Passes ear-scan status updates to an EarScanFragment and drops any update whose address differs
 * from the view model's earAddress.
 */
package app.hearing2

import android.text.TextUtils
import app.utils.Logger2
import com.oplus.melody.model.repository.hearingenhance.EarScanStatusDTO

/**
 * Method reference for EarScanFragment.onEarScanStatus.
 */
class EarScanStatusHandler(private val receiver: Any?) : (EarScanStatusDTO) -> Unit {
    override fun invoke(p0: EarScanStatusDTO) {
        val fragment = this.receiver as EarScanFragment
        val address: String? = p0.address
        val viewModel = fragment.viewModel
        // TextUtils.equals treats two nulls as equal, so a null address matches a null earAddress.
        if (TextUtils.equals(address, viewModel.earAddress)) {
            Logger2.debug("EarScanFragment", "onEarScanStatus called, earScanStatusDTO = $p0")
            fragment.handleEarScanStatus(p0.status)
        }
    }
}

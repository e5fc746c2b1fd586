/*
 * Filters ear-scan status updates for EarScanFragmentV2. A null update is dropped, and a status is
 * passed on only when its address matches the view model's earAddress.
 */
package app.hearing2

import android.text.TextUtils
import app.utils.Logger2
import com.oplus.melody.model.repository.hearingenhance.EarScanStatusDTO

/**
 * Method reference for EarScanFragmentV2.onEarScanStatus.
 */
class EarScanStatusCallbackRef(private val receiver: Any) : (EarScanStatusDTO?) -> Unit {
    override fun invoke(t: EarScanStatusDTO?) {
        val fragment = receiver as EarScanFragmentV2
        if (t == null) return
        // TextUtils.equals counts two nulls as equal, so an update without an address still
        // matches when earAddress is also null.
        if (TextUtils.equals(t.address, fragment.mViewModel.earAddress)) {
            Logger2.d("EarScanFragmentV2", "onEarScanStatus called, earScanStatusDTO = " + t)
            fragment.onEarScanStatusChanged(t.status)
        }
    }
}

/*
 * Logs the outcome of an ear-scan command on behalf of an EarScanFragment. A status of 0 logs
 * success with the fragment's detectionId, and any other status logs the whole result as an error.
 */
package app.hearing2

import app.utils.Logger2
import com.oplus.melody.model.repository.earphone.SetCommandResult

/**
 * Method reference for EarScanFragment.earScanCallback -> send success/error log.
 */
class EarScanCallbackRef(private val receiver: Any) : (SetCommandResult) -> Unit {
    override fun invoke(t: SetCommandResult) {
        // The cast throws ClassCastException when the receiver is not an EarScanFragment.
        val fragment = receiver as EarScanFragment
        if (t.setCommandStatus == 0) {
            Logger2.d("EarScanFragment", "earScanCallback send success..., mDetectionId = " + fragment.detectionId)
        } else {
            Logger2.e("EarScanFragment",
                "earScanCallback send fail, setCommandState = " + t)
        }
    }
}

/*
 * Handles the result of the start-detection command for an EarScanFragment. Status 0 puts the
 * detection id and ear-scan data into the activity's intent and starts detecting. Any other status
 * logs the failure and may show a dialog.
 */
package app.hearing2

import app.utils.Logger2
import com.ixlalor.twspods.R
import com.oplus.melody.model.repository.earphone.SetCommandResult

/**
 * Method reference for EarScanFragment.startHearingEnhancementDetectionCallback.
 */
class StartDetectionCallbackRef(private val receiver: Any) : (SetCommandResult) -> Unit {
    override fun invoke(result: SetCommandResult) {
        val fragment = receiver as EarScanFragment
        if (result.setCommandStatus == 0) {
            Logger2.d("EarScanFragment", "startHearingEnhancementDetection send success...")
            fragment.commandSent = true
            // The extras are written before startDetecting is called; a null mActivity skips both
            // steps.
            fragment.mActivity?.intent?.apply {
                putExtra("detection_id", fragment.detectionId)
                putExtra("ear_scan_data", fragment.earScanData)
            }
            fragment.mActivity?.startDetecting()
            return
        }

        Logger2.e("EarScanFragment",
            "startHearingEnhancementDetection send fail, setCommandState:" + result)
        // commandSent is set on failure as well as on success.
        fragment.commandSent = true

        // Only statuses 15, 16, 8 and 9 map to a message; any other failure returns with no
        // dialog.
        val msg = when (result.setCommandStatus) {
            15 -> fragment.getString(R.string.melody_ui_voice_enhancing_multi_device_interrupt_tips)
            16 -> fragment.getString(R.string.melody_ui_notify_new_ear, "20")
            8, 9 -> fragment.getString(R.string.melody_ui_hearing_enhancement_audio_output_interrupt_tips)
            else -> return
        }
        fragment.showDialog(msg)
    }
}

/*
 * Kotlin function object that handles the earphones' answer to the start-detection command. A
 * non-zero status marks the page cancelled and sends it back through onConnectStateLost. Status 0
 * writes the detection id and scan data into the activity's intent, then switches the parent to
 * the detecting page.
 */
package app.hearing2

import app.utils.Logger2
import com.oplus.melody.model.repository.earphone.SetCommandResult

/**
 * Method reference for EarScanFragmentV2.startHearingEnhancementDetectionCallback: once the
 * earphones are in detection mode the gold hearing flow moves on to the detecting page, with the
 * detection id and the ear scan result in the activity's intent.
 */
class DetectionStartAction(private val fragment: EarScanFragmentV2) : (SetCommandResult) -> Unit {
    override fun invoke(result: SetCommandResult) {
        // Any non-zero status is a failure. detectionCancelled is set before onConnectStateLost
        // because the page's own scanning flag was already cleared when the result arrived, and
        // that method acts only on scanning or cancelled.
        if (result.setCommandStatus != 0) {
            Logger2.e("EarScanFragmentV2", "startHearingEnhancementDetection send fail, setCommandState:$result")
            fragment.detectionCancelled = true
            fragment.onConnectStateLost()
            return
        }
        Logger2.d("EarScanFragmentV2", "startHearingEnhancementDetection send success...")
        // Without a GoldHearingDetectFragmentV2 parent, nothing moves on and the extras are never
        // written.
        val parent = fragment.parentFragment as? GoldHearingDetectFragmentV2 ?: return
        // Both extras are written before the switch, so they are already in the intent when the
        // next page is created.
        fragment.mActivity.intent.putExtra("detection_id", fragment.detectionId)
        fragment.mActivity.intent.putExtra("ear_scan_data", fragment.earScanData)
        parent.switchToFragment(HearingEnhancementDetectingFragment2::class.java.name)
    }
}

/*
 * Runnable that performs one of three follow-up steps on the detecting fragment, chosen by the
 * type fixed at construction. Types 0 and 1 both re-show the fragment's current task node and
 * re-enable its button; they differ only in whether the flag is set before or after the switch.
 * Any other type pushes the stored ear scan result to the view model.
 */
package app.hearing2;

import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO;

import app.utils.Logger2;

public final class EarScanRunnable implements Runnable {
    public final int type;
    public final HearingEnhancementDetectingFragment owner;

    public EarScanRunnable(HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment, int type) {
        this.type = type;
        this.owner = hearingEnhancementDetectingFragment;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = this.owner;
                hearingEnhancementDetectingFragment.switchCurrentNode(hearingEnhancementDetectingFragment.currentTask);
                // The flag is set after switchCurrentNode here, so the switch runs while
                // buttonClickable still holds its earlier value.
                hearingEnhancementDetectingFragment.buttonClickable = true;
                return;
            case 1:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment2 = this.owner;
                hearingEnhancementDetectingFragment2.buttonClickable = true;
                hearingEnhancementDetectingFragment2.switchCurrentNode(hearingEnhancementDetectingFragment2.currentTask);
                return;
            default:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment3 = this.owner;
                EarScanResultDTO earScanResultDTO = hearingEnhancementDetectingFragment3.earScanResult;
                boolean isEarScanSupported = hearingEnhancementDetectingFragment3.viewModel.isEarScanSupported();
                Logger2.debug("HearingEnhancementDetectingFragment", "getEarScanFilterData isSupportEarScan = " + isEarScanSupported);
                // Scan data is forwarded only when a result exists and the device supports ear
                // scan; otherwise the runnable only logs.
                if (earScanResultDTO != null && isEarScanSupported) {
                    Logger2.debug("HearingEnhancementDetectingFragment", "getEarScanFilterData earScanResultDTO = " + earScanResultDTO);
                    // The data is keyed by the view model's ear address and the fragment's
                    // detectionId, so both should hold the current scan's values when this runs.
                    hearingEnhancementDetectingFragment3.viewModel.setEarScanData(hearingEnhancementDetectingFragment3.viewModel.earAddress, hearingEnhancementDetectingFragment3.detectionId, earScanResultDTO.getResultData());
                    return;
                }
                return;
        }
    }
}

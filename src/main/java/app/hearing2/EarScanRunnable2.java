/*
 * Deferred steps for the detecting fragment. Mode 0 sends the current task's detection info and
 * then lets the fragment accept clicks again. Any other mode saves the fragment's stored ear scan
 * result through the view model.
 */
package app.hearing2;

import app.utils.Logger2;

import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO;

public final class EarScanRunnable2 implements Runnable {
    public final int mode;
    public final HearingEnhancementDetectingFragment2 owner;

    public EarScanRunnable2(HearingEnhancementDetectingFragment2 detectingFragment, int mode) {
        this.mode = mode;
        this.owner = detectingFragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                HearingEnhancementDetectingFragment2 detectingFragment = this.owner;
                detectingFragment.sendDetectInfo(detectingFragment.currentTaskInfo);
                // Restored only after sendDetectInfo returns, so clicks stay blocked until the
                // call has been made.
                detectingFragment.clickable = true;
                return;
            }
            default: {
                HearingEnhancementDetectingFragment2 detectingFragment = this.owner;
                EarScanResultDTO earScanResultDTO = detectingFragment.earScanResult;
                boolean isSupportEarScan = detectingFragment.viewModel.isEarScanSupported();
                Logger2.debug("HearingEnhancementDetectingFragmentV2", "getEarScanFilterData isSupportEarScan = " + isSupportEarScan);
                // Nothing is saved when no result has arrived or the device lacks ear scan
                // support; support is looked up by the view model's deviceAddress, not by
                // earAddress.
                if (earScanResultDTO != null && isSupportEarScan) {
                    Logger2.debug("HearingEnhancementDetectingFragmentV2",
                            "getEarScanFilterData earScanResultDTO = " + earScanResultDTO);
                    HearingEnhancementViewModel viewModel = detectingFragment.viewModel;
                    // Result goes to earAddress under the detection id.
                    viewModel.setEarScanData(viewModel.earAddress, detectingFragment.detectionId, earScanResultDTO.getResultData());
                }
                return;
            }
        }
    }
}

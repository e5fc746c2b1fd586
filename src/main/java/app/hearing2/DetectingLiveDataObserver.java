/*
 * Observes two LiveData streams for the detecting fragment. Mode 0 receives ear scan status
 * objects and passes their status code to dealHearingDetectingStatus, logging and ignoring nulls.
 * Any other mode receives an Integer and, for any value but 2, stops the fragment's timer and
 * exits detection.
 */
package app.hearing2;

import app.utils.Logger2;

import com.oplus.melody.model.repository.hearingenhance.EarScanStatusDTO;

public final class DetectingLiveDataObserver implements androidx.lifecycle.Observer {
    public final int mode;
    public final HearingEnhancementDetectingFragment2 owner;

    public DetectingLiveDataObserver(HearingEnhancementDetectingFragment2 detectingFragment, int mode) {
        this.mode = mode;
        this.owner = detectingFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 0: {
                HearingEnhancementDetectingFragment2 detectingFragment = this.owner;
                EarScanStatusDTO statusDTO = (EarScanStatusDTO) obj;
                Logger2.debug("HearingEnhancementDetectingFragmentV2", "onHearingStatusChanged statusDTO: " + statusDTO);
                if (statusDTO == null) {
                    Logger2.debug("HearingEnhancementDetectingFragmentV2", "onHearingStatusChanged statusDTO is null");
                } else {
                    detectingFragment.dealHearingDetectingStatus(statusDTO.getStatus());
                }
                return;
            }
            default: {
                HearingEnhancementDetectingFragment2 detectingFragment = this.owner;
                int intValue = (Integer) obj;
                // Value 2 is the only one that keeps detection going; 0 or 3, for example, both
                // cancel the timer and then exit.
                if (intValue != 2) {
                    detectingFragment.cancelTimer();
                    detectingFragment.exitDetection();
                }
                return;
            }
        }
    }
}

/*
 * Observer for the detecting fragment that handles one of two LiveData sources, chosen by mode.
 * Mode 0 receives ear-scan status objects and forwards their status code to
 * dealHearingDetectingStatus. Any other mode receives an Integer and, for every value except 2,
 * cancels the refresh timer and then calls dismissDialogsAndExit.
 */
package app.hearing2;

import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.hearingenhance.EarScanStatusDTO;

import app.utils.Logger2;

public final class StatusObserver implements Observer {
    public final int mode;
    public final HearingEnhancementDetectingFragment owner;
    public StatusObserver(HearingEnhancementDetectingFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (mode) {
            case 0:
                HearingEnhancementDetectingFragment hisFragment = this.owner;
                EarScanStatusDTO statusDTO = (EarScanStatusDTO) obj;
                int i = HearingEnhancementDetectingFragment.DEFAULT_STATUS;
                Logger2.i("HearingEnhancementDetectingFragment", "onHearingStatusChanged statusDTO: " + statusDTO);
                // A null status is logged and otherwise ignored.
                if (statusDTO == null) {
                    Logger2.i("HearingEnhancementDetectingFragment", "onHearingStatusChanged statusDTO is null");
                } else {
                    hisFragment.dealHearingDetectingStatus(statusDTO.getStatus());
                }
                return;
            default:
                HearingEnhancementDetectingFragment fragment = this.owner;
                // The value must be a non-null Integer; 2 leaves everything as it is, while a
                // value such as 0 or 3 stops the timer before the dialogs are dismissed and the
                // screen exits.
                int intValue = ((Integer) obj).intValue();
                int j = HearingEnhancementDetectingFragment.DEFAULT_STATUS;
                if (intValue != 2) {
                    fragment.cancelRefreshTimer();
                    fragment.dismissDialogsAndExit();
                    return;
                }
                return;
        }
    }
}

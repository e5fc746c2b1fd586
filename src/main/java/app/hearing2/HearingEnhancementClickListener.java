/*
 * Dialog button handler for HearingEnhancementActivity. Mode 0 confirms stopping: it first shuts
 * down whatever the current fragment is running, then calls onStopConfirmed. Any other mode only
 * dismisses confirmDialog.
 */
package app.hearing2;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.utils.Logger2;

import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

public final class HearingEnhancementClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final HearingEnhancementActivity activity;

    public HearingEnhancementClickListener(HearingEnhancementActivity hearingEnhancementActivity2, int mode) {
        this.mode = mode;
        this.activity = hearingEnhancementActivity2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                HearingEnhancementActivity hearingEnhancementActivity = this.activity;
                Fragment fragment = hearingEnhancementActivity.mCurrentFragment;
                // A detecting fragment has its refresh timer cancelled and the ear scan mode at
                // earAddress set to 0; the returned future is not awaited.
                if (fragment instanceof HearingEnhancementDetectingFragment) {
                    HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = (HearingEnhancementDetectingFragment) fragment;
                    hearingEnhancementDetectingFragment.cancelRefreshTimer();
                    HearingEnhancementViewModel hearingEnhancementViewModel = hearingEnhancementActivity.viewModel;
                    hearingEnhancementViewModel.setEarScanMode(hearingEnhancementViewModel.earAddress, 0);
                } else if (fragment instanceof EarScanFragment) {
                    ((EarScanFragment) fragment).stopEarScan();
                    // After a scan fragment stops, startEarScan with ear 0 and mode 0 is sent only
                    // for devices with ear scan support.
                    if (hearingEnhancementActivity.viewModel.isEarScanSupported()) {
                        HearingEnhancementViewModel hearingEnhancementViewModel2 = hearingEnhancementActivity.viewModel;
                        hearingEnhancementViewModel2.startEarScan(hearingEnhancementViewModel2.earAddress, 0, 0);
                    }
                }
                // Reached for every current fragment, including null or fragments of other types,
                // which get no shutdown step.
                hearingEnhancementActivity.onStopConfirmed();
                return;
            }
            default: {
                HearingEnhancementActivity hearingEnhancementActivity2 = this.activity;
                Logger2.debug("HearingEnhancementActivity", "onDismiss");
                // confirmDialog must be non-null here; the dismissal is logged first.
                hearingEnhancementActivity2.confirmDialog.dismiss();
                return;
            }
        }
    }
}

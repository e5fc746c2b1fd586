/*
 * Runnable for two controller jobs chosen by task type. Type 0 shows the controller's panel under
 * the tag "dialog_fragment_tag" when its fragment manager can still take a transaction, and
 * otherwise logs and resets noise selection. Any other type may raise the auto-switch flag and,
 * unless that flag is set, finishes the entrance activity later through FinishActivityTask.
 */
package guide;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.detail3.NoiseSelectArgs;
import app.executor.ThreadPools;
import app.utils.Logger2;

public final class ShowIntroTask implements Runnable {
    public final int taskType;
    public final DetailPanelController host;

    public ShowIntroTask(DetailPanelController detailPanelController, int taskType) {
        this.taskType = taskType;
        this.host = detailPanelController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.taskType;
        // Used only by the default branch: it stays 1 for entrance modes 1 and 2 and becomes 3 for
        // any other mode.
        int entranceState = 1;
        switch (type) {
            case 0:
                DetailPanelController detailPanelController = this.host;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detailPanelController, "this$0");
                com.garberex.appcompat.panel.e panel = detailPanelController.panel;
                if (panel != null) {
                    FragmentManager fragmentManager = detailPanelController.fragmentManager;
                    // A destroyed manager, or one whose state is already saved, cannot take a new
                    // transaction, so the show is skipped and noise selection is reset instead.
                    if (fragmentManager == null || fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
                        Logger2.w("GuideShowHelper", "initGuideView mFragmentManager is " + detailPanelController.fragmentManager);
                        NoiseSelectArgs noiseSelectArgs = detailPanelController.noiseSelectArgs;
                        if (noiseSelectArgs != null) {
                            noiseSelectArgs.updateState(128, 0);
                            return;
                        }
                        return;
                    }
                    Logger2.d("GuideShowHelper", "show INTRO_OPEN_MULTI_CONNECT isAdded = " + panel.isAdded());
                    if (panel.isAdded()) {
                        panel.dismiss();
                    }
                    panel.y0 = detailPanelController.fragment;
                    panel.setCancelable(false);
                    if (panel.F0) {
                        panel.F0 = false;
                        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = panel.u0;
                        if (bottomSheetBehavior != null) {
                            bottomSheetBehavior.setDraggable(false);
                        }
                    }
                    // The manager is read again from the controller, and checkNotNull throws if it
                    // was cleared since the check above.
                    FragmentManager fragmentManager2 = detailPanelController.fragmentManager;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(fragmentManager2);
                    panel.show(fragmentManager2, "dialog_fragment_tag");
                    return;
                }
                return;
            default:
                DetailPanelController detailPanelController2 = this.host;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detailPanelController2, "this$0");
                int entranceMode = detailPanelController2.guideEntranceMode;
                if (entranceMode != 1 && entranceMode != 2) {
                    entranceState = 3;
                }
                // For mode 3 the auto-switch check is skipped; for mode 1 or 2 the flag is set
                // only when shouldTurnAutoSwitchOn returns true. This branch never clears the
                // flag, so a value set earlier stays.
                if (entranceState != 3 && DressSeriesEntity.shouldTurnAutoSwitchOn(detailPanelController2.context)) {
                    detailPanelController2.shouldShowTurnAutoSwitchOn = true;
                    Logger2.d("GuideShowHelper", "onCancelSelected mShouldShowTurnAutoSwitchOn is true!");
                }
                // Example: mode 2 with auto-switch due sets the flag, so the activity stays open;
                // mode 3 from the entrance activity with the flag unset posts FinishActivityTask
                // after 300 ms.
                if (!detailPanelController2.shouldShowTurnAutoSwitchOn && detailPanelController2.isFromGuideEntranceActivity) {
                    ThreadPools.MainAndSerialExecutors.mainHandler.postDelayed(new FinishActivityTask(detailPanelController2, 1), 300L);
                    return;
                }
                return;
        }
    }
}

/*
 * Picks the next step when the guide dialog closes, from flags held by the DetailPanelController.
 * If the auto-switch prompt is due, a fragment manager is present and the entrance mode is 1 or 2,
 * it moves to mode 3 and runs IntroRoutineTask on the IO executor, which posts ShowIntroTask to
 * show the panel. Otherwise it finishes the hosting activity when the guide came from the entrance
 * activity and resets noise selection.
 */
package guide;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.executor.ThreadPools;
import app.detail3.NoiseSelectArgs;
import app.update.MiscUtils;
import app.utils.Logger2;
import app.widget.DismissablePanel;

public final class GuideDismissListener implements DialogInterface.OnDismissListener {
    public final DismissablePanel fragment;
    public final DetailPanelController owner;

    public GuideDismissListener(DetailPanelController detailPanelController, DismissablePanel dismissablePanel) {
        this.owner = detailPanelController;
        this.fragment = dismissablePanel;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        DetailPanelController detailPanelController = this.owner;
        Fragment fragment = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detailPanelController, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "$this_apply");
        Logger2.d("GuideShowHelper", "initGuideView OnDismiss mIsFromGuideEntranceActivity = " + detailPanelController.isFromGuideEntranceActivity + ", mShouldShowTurnAutoSwitchOn = " + detailPanelController.shouldShowTurnAutoSwitchOn + ", mGuideEntranceMode = " + detailPanelController.guideEntranceMode);
        int entranceMode = detailPanelController.guideEntranceMode;
        if (detailPanelController.shouldShowTurnAutoSwitchOn && detailPanelController.fragmentManager != null && (entranceMode == 1 || entranceMode == 2)) {
            // Setting mode 3 before scheduling means a later dismiss fails the mode 1 or 2 test
            // and takes the finish path instead of showing the intro again.
            detailPanelController.guideEntranceMode = 3;
            ThreadPools.IoExecutorHolder.executor.execute(new IntroRoutineTask(detailPanelController, 0));
            // Returning here skips both finishing the activity and the noise selection reset.
            return;
        }
        if (detailPanelController.isFromGuideEntranceActivity) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        NoiseSelectArgs noiseSelectArgs = detailPanelController.noiseSelectArgs;
        if (noiseSelectArgs != null) {
            noiseSelectArgs.updateState(128, 0);
        }
    }
}

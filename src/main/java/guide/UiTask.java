/*
 * Runnable that carries out one of four jobs, casting target and argument to the types its task
 * type expects. Type 0 shows the controller's entrance panel with the given fragment manager,
 * types 1 and 2 pass a detection list and id to the fragment's view model through setDetectInfo
 * for two fragment classes, and any other type shows a usage error on a list fragment's switch.
 * Passing objects that do not match the task type throws ClassCastException when run.
 */
package guide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garberex.appcompat.couiswitch.COUISwitch;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import app.detail3.NoiseSelectArgs;
import app.hearing2.HearingEnhanceUtils;
import app.hearing2.HearingEnhancementDetectingFragment;
import app.hearing2.HearingEnhancementDetectingFragment2;
import app.hearing2.HearingEnhancementListFragment;
import app.hearing2.HearingEnhancementViewModel;
import app.utils.Logger2;

public final class UiTask implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object argument;

    public UiTask(Object target, Object argument, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean activityAlive;
        int type = this.taskType;
        switch (type) {
            case 0:
                DetailPanelController detailPanelController = (DetailPanelController) this.target;
                // The panel is shown with this manager, while the usability check below tests the
                // controller's own manager, not this one.
                FragmentManager fragmentManager = (FragmentManager) this.argument;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(detailPanelController, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragmentManager, "$manager");
                // Any exception inside the try, including one from show, is logged and swallowed,
                // so this branch does not throw out to its executor.
                try {
                    Fragment fragment = detailPanelController.fragment;
                    if (fragment != null) {
                        // Arguments are applied even when the panel turns out to be missing or
                        // cannot be shown.
                        fragment.setArguments(detailPanelController.arguments);
                    }
                    com.garberex.appcompat.panel.e panel = detailPanelController.panel;
                    if (panel != null) {
                        FragmentManager controllerFragmentManager = detailPanelController.fragmentManager;
                        // With no fragment manager, or one already destroyed or saved, the panel
                        // cannot be shown. Noise selection is reset instead, so the caller is not
                        // left waiting.
                        if (controllerFragmentManager == null || controllerFragmentManager.isDestroyed() || controllerFragmentManager.isStateSaved()) {
                            Logger2.w("GuideShowHelper", "showEntranceFragment mFragmentManager is " + detailPanelController.fragmentManager);
                            NoiseSelectArgs noiseSelectArgs = detailPanelController.noiseSelectArgs;
                            if (noiseSelectArgs != null) {
                                noiseSelectArgs.updateState(128, 0);
                                return;
                            }
                            return;
                        }
                        // If the panel is already added, it is dismissed first so that show below can
                        // add it again under the same tag.
                        if (panel.isAdded()) {
                            panel.dismiss();
                        }
                        panel.y0 = detailPanelController.fragment;
                        panel.setCancelable(false);
                        // F0 is cleared on the first pass, so later shows of the same panel skip
                        // the setDraggable call.
                        if (panel.F0) {
                            panel.F0 = false;
                            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = panel.u0;
                            if (bottomSheetBehavior != null) {
                                bottomSheetBehavior.setDraggable(false);
                            }
                        }
                        // Shown under a fixed tag, the same one ShowIntroTask uses.
                        panel.show(fragmentManager, "dialog_fragment_tag");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Logger2.e("GuideShowHelper", "showEntranceFragment, error: ", e);
                    return;
                }
            case 1:
                HearingEnhancementDetectingFragment hearingEnhancementDetectingFragment = (HearingEnhancementDetectingFragment) this.target;
                // The list is passed on unchanged and is also written to the log.
                ArrayList arrayList = (ArrayList) this.argument;
                // An id already above zero is kept, so running this again for the same fragment
                // reuses it; only an id of zero or less is replaced.
                if (hearingEnhancementDetectingFragment.detectionId <= 0) {
                    hearingEnhancementDetectingFragment.detectionId = HearingEnhanceUtils.randomNonNegative();
                }
                hearingEnhancementDetectingFragment.createDetectionRecord(2, null, null, 2, hearingEnhancementDetectingFragment.earScanResult);
                Logger2.d("HearingEnhancementDetectingFragment", "getProcessHearingDetectionFilterData, detectingInfoList:" + arrayList);
                HearingEnhancementViewModel hearingEnhancementViewModel = hearingEnhancementDetectingFragment.viewModel;
                // The address passed back is the view model's own earAddress, together with the id
                // settled above and the list as received.
                hearingEnhancementViewModel.setDetectInfo(hearingEnhancementViewModel.earAddress, hearingEnhancementDetectingFragment.detectionId, arrayList);
                return;
            case 2:
                // Same steps as type 1 for the second fragment class; only the log tag differs.
                HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragment2 = (HearingEnhancementDetectingFragment2) this.target;
                ArrayList arrayList2 = (ArrayList) this.argument;
                if (hearingEnhancementDetectingFragment2.detectionId <= 0) {
                    hearingEnhancementDetectingFragment2.detectionId = HearingEnhanceUtils.randomNonNegative();
                }
                hearingEnhancementDetectingFragment2.createDetectionRecord(2, null, null, 2, hearingEnhancementDetectingFragment2.earScanResult);
                Logger2.d("HearingEnhancementDetectingFragmentV2", "getProcessHearingDetectionFilterData, detectingInfoList:" + arrayList2);
                HearingEnhancementViewModel hearingEnhancementViewModel2 = hearingEnhancementDetectingFragment2.viewModel;
                hearingEnhancementViewModel2.setDetectInfo(hearingEnhancementViewModel2.earAddress, hearingEnhancementDetectingFragment2.detectionId, arrayList2);
                return;
            default:
                HearingEnhancementListFragment hearingEnhancementListFragment = (HearingEnhancementListFragment) this.target;
                COUISwitch usageSwitch = (COUISwitch) this.argument;
                // checkNotNullParameter below throws when the fragment's activity field is null.
                Context context = hearingEnhancementListFragment.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                // Unwrap the context until the hosting activity is found
                Activity activity = null;
                // Each step moves to the base context; for example a wrapper around an Activity
                // stops after one step with that Activity. Reaching a context that is not a
                // ContextWrapper ends the walk with activity still null.
                while (true) {
                    if (!(context instanceof ContextWrapper)) {
                        break;
                    }
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // A finishing or destroyed activity counts as not alive, the same as finding no
                // activity.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    activityAlive = false;
                } else {
                    activityAlive = true;
                }
                // The error is shown only while the activity is alive and the fragment is added.
                // Otherwise the result is dropped without any message.
                if (activityAlive && hearingEnhancementListFragment.isAdded()) {
                    hearingEnhancementListFragment.showUsageError(usageSwitch);
                    return;
                }
                return;
        }
    }
}

/*
 * Runs one of many small UI actions, chosen by an integer code, on a target object stored by the
 * constructor, so a single Runnable type can be posted for many screens. run() casts target to the
 * type that its code expects, so a mismatched pair throws ClassCastException. Codes 0 to 13 each
 * have their own branch. Any other code, negative ones included, falls to the default branch,
 * which refreshes a bass-engine seek bar preference.
 */
package app.ui.handler;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import interpolator.InterpolatorFactory;
import callbacks.SwitchBiConsumer;
import app.detail.DressMapFunction;
import app.detail.ObtaTixMapFunction;
import app.zaldario.ViewUpdateListener;
import app.earphone2.EarphoneActions;
import app.executor.ThreadPools;
import fitdetection.FitDetectionFragment;
import fitdetection.FitDetectionFragment.FitDetectionCallback;
import app.hearing2.CountdownTask2;
import app.hearing2.CreateFadeAnimationLambda;
import app.hearing2.FinishAnimationListener;
import app.hearing2.GoldHearingDetectFragmentV2;
import app.hearing2.HearingEnhancementDetectCompleteFragment;
import app.hearing2.HearingEnhancementDetectingFragment2;
import app.hearing2.HearingEnhancementViewModel;
import app.hearing2.StartAnimationLambda;
import app.hearing2.VideoReadyCallback;
import app.melody2.ZendeDexFragment;
import app.melody2.TipDismissListener;
import toast.ToastUtils;
import app.ui.dialog.AnimatorFuture;
import app.utils.Logger2;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;
import com.oplus.melody.ui.component.detail.opsreduction.buttonseekbar.NoiseReductionButtonSeekBarView;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenSceneFragment;
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.brilanex.onepluspods.settings.functionlist.hearingenhancement.graph.CustomTextView;
import com.oplus.melody.ui.component.hearingenhance.widget.ExpandedTextView;
import com.oplus.melody.ui.widget.MelodyBassEngineSeekBarPreference;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch run() takes; it is fixed at construction and never changes.
     */
    public final int action;
    /**
     * Object the selected branch acts on; its runtime type must match what that branch casts to,
     * or run() throws before doing anything.
     */
    public final Object target;

    public ActionRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    /**
     * Dispatches on action; every branch returns right after its work, so no case falls through
     * into the next one.
     */
    @Override
    public final void run() {
        int actionCode = action;
        Activity activity = null;
        int one = 1;
        switch (actionCode) {
            // Puts the noise-reduction seek bar's progress back and shows a toast saying that
            // setting noise reduction failed.
            case 0:
                {
                    NoiseReductionButtonSeekBarView view = (NoiseReductionButtonSeekBarView) this.target;
                    int value = NoiseReductionButtonSeekBarView.DEFAULT_LEVEL;
                    view.resetProgress();
                    ToastUtils.showToast(view.getContext(), R.string.melody_ui_detail_main_set_noise_reduction_failed);
                    return;
                }
            case 1:
                EarphoneActions.handleAction((EarphoneActions) this.target);
                return;
            case 2:
                {
                    ZendeDexFragment fragment = (ZendeDexFragment) this.target;
                    int value = ZendeDexFragment.DEFAULT_MODE;
                    // Shows the spatial-audio head-tracking tip, which touches outside do not
                    // close; the Kotlin checks throw if the fragment is null or if mCOUIToolTips
                    // or mControlView was never initialised.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    l4.COUIToolTips tooltip = fragment.mCOUIToolTips;
                    if (tooltip == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mCOUIToolTips");
                        throw null;
                    }
                    tooltip.setOutsideTouchable(false);
                    String string = fragment.getResources().getString(R.string.melody_ui_switch_spatial_audio_header_tracker_tips);
                    tooltip.i.setText(string);
                    ViewGroup controlView = fragment.mControlView;
                    if (controlView == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mControlView");
                        throw null;
                    }
                    // The tip is anchored to the last child of the control view.
                    tooltip.g(controlView.getChildAt(controlView.getChildCount() - 1), 4);
                    tooltip.setOnDismissListener(TipDismissListener.INSTANCE);
                    return;
                }
            case 3:
                ((ZenSceneFragment.AdapterHolder) this.target).adapter.notifyDataSetChanged();
                return;
            case 4:
                {
                    FindDevicePreference preference = (FindDevicePreference) this.target;
                    SparseArray<String> icons = FindDevicePreference.VIEW_STATE_NAMES;
                    // Switches the find-device action button to the pause icon.
                    preference.setButtonIcon(preference.getContext(), preference.actionButton, R.drawable.melody_ui_finddevice_pause_button);
                    return;
                }
            case 5:
                {
                    FitDetectionFragment detector = ((FitDetectionCallback) this.target).outer;
                    int value = FitDetectionFragment.INITIAL_STATE;
                    // Calls updateResult with a null result on the outer fit-detection fragment.
                    detector.updateResult(null);
                    return;
                }
            case 6:
                {
                    GoldHearingDetectFragmentV2 fragment = (GoldHearingDetectFragmentV2) this.target;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    Logger2.d("GoldHearingDetectFragmentV2", "prepareAnim");
                    // Starts preparing the background video and attaches a completion handler
                    // built around the fragment; whenComplete runs it whether the future succeeds
                    // or fails.
                    CompletableFuture future = fragment.prepareBackgroundVideo();
                    VideoReadyCallback callback = new VideoReadyCallback(fragment);
                    future.whenComplete(new SwitchBiConsumer(callback, 11));
                    return;
                }
            case 7:
                ((HearingEnhancementActivity) this.target).finish();
                return;
            case 8:
                ((HearingEnhancementActivity.ActivityCallback) this.target).outer.refreshPage();
                return;
            case 9:
                {
                    HearingEnhancementDetectCompleteFragment fragment = (HearingEnhancementDetectCompleteFragment) this.target;
                    HearingEnhancementViewModel viewModel = fragment.viewModel;
                    // Stored enhancement data for the current earphone address is removed first;
                    // the toast and page update only run while the activity is alive, so a closed
                    // screen is never touched.
                    viewModel.removeEnhanceData(viewModel.earAddress);
                    if (fragment.isActivityAlive()) {
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.melody_ui_hearing_enhancement_usage_success_tips), 0).show();
                        ((HearingEnhancementActivity) fragment.mActivity).updatePage(false, null);
                    }
                    return;
                }
            case 10:
                {
                    // Handles a click on the previous step during hearing detection: it saves the
                    // current step's result, resets the test level and moves back one task.
                    HearingEnhancementDetectingFragment2 fragment = (HearingEnhancementDetectingFragment2) this.target;
                    // With no current task nothing changes, and clickable keeps its old value.
                    if (fragment.currentTaskInfo == null) {
                        Logger2.e("HearingEnhancementDetectingFragmentV2", "clickPrev current task is null, return");
                    } else {
                        HearingDetectInfoDTO dto = new HearingDetectInfoDTO();
                        dto.setDeviceType(fragment.currentTaskInfo.deviceType);
                        dto.setType(fragment.currentTaskInfo.type);
                        dto.setDbValue(fragment.getDetectResultValue(fragment.dbValue));
                        Logger2.d("HearingEnhancementDetectingFragmentV2",
                                "clickPrev current node task test complete, info:" + dto);
                        Map detectInfoMap = fragment.detectInfoMap;
                        HearingEnhancementDetectingFragment2.DetectingTaskInfo task = fragment.currentTaskInfo;
                        // The key joins deviceType and type with a bar, so deviceType 2 and type 1
                        // give "2|1"; going back to a step later overwrites its earlier entry.
                        detectInfoMap.put(task.deviceType + "|" + task.type, dto);
                        // Resets the level index to 10 and the dB value to -25 for the step being
                        // entered; the seek bar is moved to the same index 10 below.
                        fragment.detectIndex = 10;
                        fragment.dbValue = -25;
                        HearingEnhancementDetectingFragment2.DetectingTaskInfo currentTask = fragment.currentTaskInfo;
                        int deviceType = currentTask != null ? currentTask.deviceType : -1;
                        HearingEnhancementDetectingFragment2.DetectingTaskInfo prevTask;
                        if (!fragment.taskList.isEmpty()) {
                            // Steps the index back by one: 1 becomes 0 and selects taskList[0],
                            // while 0 becomes -1 and gives no previous task.
                            int index = fragment.currentDetectIndex - 1;
                            fragment.currentDetectIndex = index;
                            if (index >= 0) {
                                prevTask = fragment.taskList.get(index);
                            } else {
                                prevTask = null;
                            }
                        } else {
                            prevTask = null;
                        }
                        if (prevTask != null) {
                            // Going back from the second device type to the first plays the right-to-left switch animation
                            if (prevTask.deviceType == 1 && deviceType == 2) {
                                // The animation only runs when the parent is the gold detection
                                // fragment; otherwise the task still switches without it.
                                Fragment parent = fragment.getParentFragment();
                                if (parent instanceof GoldHearingDetectFragmentV2) {
                                    GoldHearingDetectFragmentV2 goldFragment = (GoldHearingDetectFragmentV2) parent;
                                    Objects.requireNonNull(goldFragment);
                                    Logger2.d("GoldHearingDetectFragmentV2", "doSwitchRightToLeftAnim");
                                    MelodyVideoAnimationView animView = goldFragment.animView;
                                    if (animView == null) {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAnimView");
                                        throw null;
                                    }
                                    // A 200 ms animator from 1 to 0 updates animView through
                                    // ViewUpdateListener and is wrapped in an AnimatorFuture that
                                    // FinishAnimationListener receives. Two follow-on stages built
                                    // from the parent fragment are then composed after it, in
                                    // order, on the main-thread executor.
                                    ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 0.0F).setDuration(200);
                                    animator.setInterpolator(InterpolatorFactory.create(0.0F, 0.0F, 0.2F, 1.0F));
                                    AnimatorFuture animatorFuture = new AnimatorFuture(animator);
                                    animator.addUpdateListener(new ViewUpdateListener(animView, 0));
                                    animator.addListener(new FinishAnimationListener(animatorFuture));
                                    animator.start();
                                    StartAnimationLambda startLambda = new StartAnimationLambda(goldFragment);
                                    ObtaTixMapFunction personalFunction = new ObtaTixMapFunction(startLambda, 15);
                                    int cpuCount = ThreadPools.cpuCount;
                                    Executor executor = ThreadPools.MainAndSerialExecutors.mainThreadExecutor;
                                    CompletableFuture future = animatorFuture.thenComposeAsync(personalFunction, executor);
                                    CreateFadeAnimationLambda fadeLambda = new CreateFadeAnimationLambda(goldFragment);
                                    future.thenComposeAsync(new DressMapFunction(fadeLambda, 18), executor);
                                }
                            }
                            // Makes the previous task current, moves the seek bar to index 10 out
                            // of the last detect value, and sends that task's detect info.
                            fragment.currentTaskInfo = prevTask;
                            fragment.seekBar.updateProgress(10, HearingEnhancementDetectingFragment2.DETECT_VALUES.size() - 1);
                            fragment.sendDetectInfo(fragment.currentTaskInfo);
                        } else {
                            // With no previous task the index is pinned to -1 and the current task
                            // is left as it was.
                            fragment.currentDetectIndex = -1;
                        }
                        // The previous button is disabled at the first task or when there is
                        // nothing to go back to; this branch never enables it again.
                        if (prevTask == null || fragment.currentDetectIndex == 0) {
                            fragment.prevButton.setEnabled(false);
                        }
                        // Whenever the new index is before the last task, the next button shows
                        // the next-step label, padded with a space on each side.
                        if (fragment.currentDetectIndex < fragment.taskList.size() - 1) {
                            fragment.nextButton.setText(String.format(" %s ", fragment.getString(R.string.melody_common_gold_hearing_next_step)));
                        }
                        fragment.updateProgress();
                        // Clicks are allowed again only after the step has fully changed.
                        fragment.clickable = true;
                    }
                    return;
                }
            case 11:
                {
                    CountdownTask2 task = (CountdownTask2) this.target;
                    // The countdown restarts only if the owner's context leads to an activity that
                    // is neither finishing nor destroyed.
                    Context context = task.owner.activity;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                    // Walk the wrapper chain to find the hosting activity
                    for (; context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
                        // The loop stops at the first Activity, or at a context that is not a
                        // ContextWrapper; in that second case activity stays null and nothing
                        // restarts.
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                            break;
                        }
                    }
                    // With one set to 1, the expression is nonzero only for a live activity.
                    if ((activity == null || activity.isFinishing() || activity.isDestroyed() ? 0 : one) != 0) {
                        task.owner.resetState();
                        task.owner.startCountdown();
                    }
                    return;
                }
            case 12:
                {
                    CustomTextView view = (CustomTextView) this.target;
                    // Only checks that the view is non-null; a null target throws
                    // NullPointerException.
                    Objects.requireNonNull(view);
                    return;
                }
            case 13:
                ((ExpandedTextView) this.target).descriptionView.setMaxLines(4);
                return;
            default:
                {
                    MelodyBassEngineSeekBarPreference preference = (MelodyBassEngineSeekBarPreference) this.target;
                    // Default branch for any other code: throws if the preference is null,
                    // otherwise redraws it.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(preference, "this$0");
                    preference.refreshView();
                    return;
                }
        }
    }
}

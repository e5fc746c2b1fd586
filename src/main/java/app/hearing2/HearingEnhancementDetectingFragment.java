/*
 * Runs the hearing test screen. When the view is created, twelve tone tasks are queued: six detect
 * types for device type 1, then the same six for device type 2. switchToNextTask takes them one at
 * a time, and switchCurrentNode sends each task's current dB node to the repository. The yes and
 * no buttons narrow a shared window (nodeStart, nodeEnd, currentNode, nodeStep) until one value is
 * chosen, appended to detectedInfoList, and the window is reset. When the queue is empty and the
 * result count equals taskCount, onDetectionComplete switches to the analysis state, while
 * dealHearingDetectingStatus turns status codes into interrupt dialogs, tip visibility or an exit.
 */
package app.hearing2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.ixlalor.twspods.R;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.melody.component.discovery.DiscoveryActionConsumer;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import repository.gamesound.ResponseMapper;
import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.component.hearingenhance.widget.DetectingProgressBar;
import com.oplus.melody.ui.component.hearingenhance.widget.EvneLixView;
import com.oplus.melody.ui.widget.MelodyCompatImageView;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.utils.ActivityLauncher;
import app.utils.IntentUtils;
import app.utils.Logger2;
import app.utils.ScreenUtils;
import format.IntLogFormatter;
import app.common2.StringUtils;
import activity.BluetoothAwareFragment;
import app.executor.ThreadPools;
import app.firmware.HolderFactory;
import app.melody.dispatch.ActionConsumer;
import app.melody.equalizer.MainThreadTask;
import app.task.TaskRunnable;
import app.wear.ValueObserver;
import bluetooth.bridge.CallbackDispatcher;
import datetime.DateTimeUtils;
import download.DownloadRepository;
import guide.ChangeObserver;
import guide.UiTask;
import model.earphone.ListItemMapper;
import ble.rssi.SourceRequestFunction;
import waveanim.WaveUpdateListener;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.CompletableFuture;

/**
 * Registers itself as click listener for both answer buttons in onViewCreated. Most state lives in
 * public fields shared with the runnables and observers that are built with this fragment.
 */
public class HearingEnhancementDetectingFragment extends BluetoothAwareFragment implements View.OnClickListener {
    public EffectiveAnimationView effectAnimView;

    public View topTipsView;

    public View analysisLayout;

    public MelodyCompatImageView budsImageView;

    public Button noButton;

    public Button yesButton;

    public TextView deviceTypeText;

    public TextView titleText;

    public androidx.appcompat.app.AlertDialog musicInterruptDialog;

    public Button musicInterruptButton;

    public androidx.appcompat.app.AlertDialog wearInterruptDialog;

    public Button wearInterruptButton;

    /**
     * Queue of tasks still to run. switchToNextTask removes from the head, so all six detect types
     * for device type 1 run before those for device type 2. Its size also feeds the progress
     * count.
     */
    public final List<DetectingTaskInfo> pendingTasks = new ArrayList();

    /**
     * One entry per finished task, in completion order. Its size reaching taskCount is the
     * completion signal, and createDetectionRecord passes this same field into the record.
     */
    public final ArrayList<HearingDetectInfoDTO> detectedInfoList = new ArrayList();

    /**
     * Cleared while a delayed step is posted after an answer, so taps during that pause are
     * ignored. onDestroy sets it back to true.
     */
    public boolean buttonClickable = true;

    public EvneLixView evneLixView;

    public DetectingProgressBar progressBar;

    public Handler uiHandler;

    public Activity hostActivity;

    public EarScanResultDTO earScanResult;

    public HearingEnhancementViewModel viewModel;

    /**
     * Lower bound of the dB search window. These initial values for nodeStart, nodeEnd,
     * currentNode and nodeStep must match resetNodeRange, which restores them before each task.
     */
    public int nodeStart = -60;

    /**
     * Upper bound of the dB search window; the no branch also treats reaching 20 as final.
     */
    public int nodeEnd = 20;

    /**
     * dB value currently played. Each task starts at 0, inside the -60 to 20 window.
     */
    public int currentNode = 0;

    /**
     * Integer.MIN_VALUE marks that no step has been taken yet in this task. The first answer then
     * derives the step from the window width instead of halving a previous step.
     */
    public int nodeStep = Integer.MIN_VALUE;

    /**
     * Total tasks queued in onViewCreated (12). It is compared with both the remaining queue size
     * and the result count.
     */
    public int taskCount;

    /**
     * Reset to 0 whenever either answer button is handled.
     */
    public int retryCount;

    /**
     * Read from the intent extra detection_id (default 0). It is used as the record uid and passed
     * with the pause command.
     */
    public int detectionId = 0;

    /**
     * Task being tested. It becomes null once the queue is exhausted, which also makes both
     * buttons return early.
     */
    public DetectingTaskInfo currentTask;

    /**
     * Latest setEarScanMode future from refreshDetectionState, kept so the next call can cancel it
     * before issuing another.
     */
    public CompletableFuture<SetCommandResult> pendingSaveFuture = null;

    /**
     * Runs CountdownTask on the timer's own background thread, not on the main thread.
     */
    public Timer refreshTimer;

    /**
     * Built by createDetectionRecord and null until then. onDetectionComplete treats null as
     * missing curve and ear-scan data.
     */
    public HearingEnhancementEntity enhancementRecord;

    public static final int DEFAULT_STATUS = 0;

    /**
     * The field is set to null after cancelling because a cancelled Timer cannot schedule new
     * tasks. onViewCreated creates a fresh timer only when the field is null.
     */
    public void cancelRefreshTimer() {
        Timer timer = this.refreshTimer;
        if (timer != null) {
            timer.cancel();
            this.refreshTimer = null;
        }
    }

    /**
     * Builds the record in memory only. The uid is detectionId as text and the name is the current
     * local time formatted as yyyy/MM/dd HH:mm. The detectedInfoList field itself is passed as the
     * result list, and ear-scan data is set only when earScan is non-null.
     */
    public final void createDetectionRecord(int freqType, List<Float> leftCurveData, List<Float> rightCurveData, int enhanceType, EarScanResultDTO earScan) {
        String dateTime = DateTimeUtils.format(LocalDateTime.now(), "yyyy/MM/dd HH:mm");
        this.enhancementRecord = new HearingEnhancementEntity();
        this.enhancementRecord.setUid("" + this.detectionId);
        this.enhancementRecord.setAddress(this.viewModel.earAddress);
        this.enhancementRecord.setName(dateTime);
        HearingEnhanceDataDTO record = new HearingEnhanceDataDTO();
        record.setFreqType(freqType);
        record.setEnhanceType(enhanceType);
        record.setHearingEnhancementList(this.detectedInfoList);
        record.setFrequencyLeftCurveData(leftCurveData);
        record.setFrequencyRightCurveData(rightCurveData);
        if (earScan != null) {
            record.setEarScanData(earScan.getResultData());
        }
        this.enhancementRecord.setData(record);
        this.enhancementRecord.setCreateTime(System.currentTimeMillis());
        Logger2.debug("HearingEnhancementDetectingFragment", "createDetectionRecord, mHearingEnhanceInfo = " + this.enhancementRecord);
    }

    /**
     * Codes outside 1 to 9, including 0, fall through to default and are ignored.
     */
    public final void dealHearingDetectingStatus(int playingStatus) {
        // Status pairs work as follows: 1/3 open the music-interrupt dialog and 2/4 enable its
        // continue button; 5 opens the wear dialog and 6 enables its button; 7 exits; 8 shows the
        // top tips and 9 hides them.
        switch (playingStatus) {
            case 1:
            case 3:
                try {
                    // A repeated start status while the dialog still exists only disables its
                    // continue button again; it does not stack a second dialog.
                    if (this.musicInterruptDialog != null) {
                        Button button = this.musicInterruptButton;
                        if (button != null) {
                            button.setEnabled(false);
                        }
                        return;
                    }
                    AdaptiveAlertDialogBuilder adaptiveBuilder = new AdaptiveAlertDialogBuilder(this.hostActivity);
                    adaptiveBuilder.setTitleRes(R.string.melody_ui_hearing_enhancement_audio_output_interrupt_tips);
                    adaptiveBuilder.setNeutralButtonRes(R.string.melody_ui_hearing_enhancement_detection_continue, new ModeDialogClickListener(this, 0));
                    adaptiveBuilder.setPositiveButtonRes(R.string.melody_ui_common_cancel, new ResetDialogClickListener(this, 0));
                    ModeDialogDismissListener dismissListener = new ModeDialogDismissListener(this, 0);
                    adaptiveBuilder.setOnDismissListener(dismissListener);
                    // Not cancelable, so back presses and outside taps cannot close it; the user
                    // must choose continue or cancel.
                    adaptiveBuilder.setCancelable(false);
                    this.musicInterruptDialog = adaptiveBuilder.show();
                    // The continue button (the neutral button) starts disabled. It is enabled
                    // only when a later status reports that the interruption has ended.
                    Button continueButton = this.musicInterruptDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    this.musicInterruptButton = continueButton;
                    if (continueButton != null) {
                        continueButton.setEnabled(false);
                    }
                    break;
                } catch (Exception exception) {
                    Logger2.e("HearingEnhancementDetectingFragment", StringUtils.withThrowable("dealHearingDetectingStatus MUSIC_INTERRUPT throws Exception:", exception));
                    break;
                }
            case 2:
            case 4:
                androidx.appcompat.app.AppCompatDialog dialog2 = this.musicInterruptDialog;
                // Does nothing when no music dialog exists, so an end status without a prior start
                // is ignored.
                if (dialog2 != null && this.musicInterruptButton != null) {
                    this.musicInterruptButton.setEnabled(true);
                    break;
                }
                break;
            case 5:
                // Same reuse rule as the music dialog: an existing wear dialog only gets its
                // button disabled again.
                if (this.wearInterruptDialog != null && this.wearInterruptButton != null) {
                    this.wearInterruptButton.setEnabled(false);
                    break;
                }
                try {
                    AdaptiveAlertDialogBuilder adaptiveBuilder2 = new AdaptiveAlertDialogBuilder(this.hostActivity);
                    adaptiveBuilder2.setTitleRes(R.string.melody_ui_hearing_enhancement_wear_interrupt_title);
                    adaptiveBuilder2.setNeutralButtonRes(R.string.melody_ui_hearing_enhancement_detection_continue, new ModeDialogClickListener(this, 1));
                    adaptiveBuilder2.setPositiveButtonRes(R.string.melody_ui_common_cancel, new ResetDialogClickListener(this, 1));
                    ModeDialogDismissListener dismissListener2 = new ModeDialogDismissListener(this, 1);
                    adaptiveBuilder2.setOnDismissListener(dismissListener2);
                    adaptiveBuilder2.setCancelable(false);
                    this.wearInterruptDialog = adaptiveBuilder2.create();
                    this.wearInterruptDialog.show();
                    // The button is read only after show, so that the dialog's button views exist.
                    Button continueButton = this.wearInterruptDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    this.wearInterruptButton = continueButton;
                    if (continueButton != null) {
                        continueButton.setEnabled(false);
                    }
                    break;
                } catch (Exception exception) {
                    Logger2.e("HearingEnhancementDetectingFragment", StringUtils.withThrowable("dealHearingDetectingStatus WEAR_STATUS_INTERRUPT throws Exception:", exception));
                    break;
                }
            case 6:
                Button button = this.wearInterruptButton;
                if (button != null) {
                    button.setEnabled(true);
                    break;
                } else {
                    break;
                }
            case 7:
                dismissDialogsAndExit();
                break;
            case 8:
                setTipsVisible(true);
                break;
            case 9:
                setTipsVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * Fields are set to null after dismiss so that a later interrupt status builds a new dialog
     * instead of touching a dismissed one.
     */
    public final void dismissDialogsAndExit() {
        androidx.appcompat.app.AppCompatDialog dialogHandler = this.musicInterruptDialog;
        if (dialogHandler != null) {
            dialogHandler.dismiss();
            this.musicInterruptDialog = null;
        }
        androidx.appcompat.app.AppCompatDialog wearDialog = this.wearInterruptDialog;
        if (wearDialog != null) {
            wearDialog.dismiss();
            this.wearInterruptDialog = null;
        }
        // Ear-scan mode is reset before the host leaves detection. The host must be a
        // HearingEnhancementActivity or the cast below throws.
        refreshDetectionState();
        ((HearingEnhancementActivity) this.hostActivity).exitDetection();
    }

    /**
     * earScan must be non-null because it is dereferenced. Returns true only when the view model
     * reports ear-scan support and at least one ear-scan side curve is null.
     */
    public final boolean shouldRequestEarScan(HearingEnhanceDataDTO earScan) {
        return this.viewModel.isEarScanSupported() && (earScan.getEarScanFrequencyLeftCurveData() == null || earScan.getEarScanFrequencyRightCurveData() == null);
    }

    /**
     * Null data gives false, so a record without data does not count as missing curves here.
     * Otherwise returns true when either side's frequency curve is null.
     */
    public final boolean isCurveDataMissing(HearingEnhanceDataDTO hearingData) {
        return hearingData != null && (hearingData.getFrequencyLeftCurveData() == null || hearingData.getFrequencyRightCurveData() == null);
    }

    /**
     * Switches the screen from testing to the analysis state and schedules follow-ups on
     * uiHandler. A UiTask with the results is posted at 500 ms when there is no record or its
     * curves are missing. An ear-scan runnable is posted at 500 ms when there is no record or ear
     * scan is needed. A TaskRunnable always follows at 5000 ms. onDestroy removing the handler's
     * callbacks cancels any of these still pending.
     */
    public final void onDetectionComplete(ArrayList<HearingDetectInfoDTO> detectingInfoList) {
        Logger2.debug("HearingEnhancementDetectingFragment", "onDetectionComplete, detectingInfoList:" + detectingInfoList);
        try {
            cancelRefreshTimer();
            View layout = this.analysisLayout;
            if (layout != null) {
                layout.setVisibility(0);
            }
            setTipsVisible(false);
            EffectiveAnimationView anim = this.effectAnimView;
            if (anim != null) {
                anim.playAnimation();
            }
            this.titleText.setText(getString(R.string.melody_ui_hearing_enhancement_all_detection_complete));
            this.deviceTypeText.setText(getString(R.string.melody_ui_hearing_enhancement_enhancing));
            // 4 is View.INVISIBLE, which keeps the layout space; the wave view below uses 8,
            // View.GONE, which frees it.
            this.progressBar.setVisibility(4);
            this.yesButton.setVisibility(4);
            this.noButton.setVisibility(4);
            this.evneLixView.stopWave();
            this.evneLixView.setVisibility(8);
            // Resets ear-scan mode now that testing has ended.
            refreshDetectionState();
            HearingEnhancementEntity record = this.enhancementRecord;
            if (record == null || isCurveDataMissing(record.getData())) {
                this.uiHandler.postDelayed(new UiTask(this, detectingInfoList, 1), 500L);
            }
            HearingEnhancementEntity record2 = this.enhancementRecord;
            if (record2 == null || shouldRequestEarScan(record2.getData())) {
                this.uiHandler.postDelayed(new EarScanRunnable(this, 2), 500L);
            }
            this.uiHandler.postDelayed(new TaskRunnable(this, detectingInfoList, 21), 5000L);
        } catch (Exception exception) {
            Logger2.e("HearingEnhancementDetectingFragment", StringUtils.withThrowable("onDetectionComplete throws Exception:", exception));
        }
    }

    /**
     * Plays an 800 ms one-shot fade of the wave from its current heights, then sends code 4 with
     * detectionId to the device. The reply is only passed to a consumer and errors are logged, so
     * the click flow does not wait for it.
     */
    public final void pauseCurrentNode() {
        Logger2.debug("HearingEnhancementDetectingFragment", "pauseCurrentNode");
        EvneLixView evneLixView = this.evneLixView;
        evneLixView.stopWave();
        // Cloned after stopWave so the fade works on its own copy of the heights, even if the
        // view's array changes during the animation.
        SparseArray<Integer> heights = evneLixView.waveData.clone();
        evneLixView.waveAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        evneLixView.waveAnimator.setDuration(800L);
        evneLixView.waveAnimator.setRepeatCount(0);
        evneLixView.waveAnimator.addUpdateListener(new WaveUpdateListener(evneLixView, heights, 2));
        evneLixView.waveAnimator.start();
        this.viewModel.setHearingDetectInfo(this.viewModel.earAddress, 4, this.detectionId, "", null).thenAccept(DiscoveryActionConsumer.PAUSE_NODE).exceptionally(ResponseMapper.logHearingPauseError);
    }

    /**
     * Must run after each recorded result. Otherwise the next task would start inside the previous
     * task's narrowed window and reuse its step.
     */
    public final void resetNodeRange() {
        this.nodeStart = -60;
        this.nodeEnd = 20;
        this.currentNode = 0;
        this.nodeStep = Integer.MIN_VALUE;
    }

    /**
     * Replays the current task at its current node when one is active. With no current task it
     * takes the next one as a first start, so there is no 1 s delay.
     */
    public final void resumeDetection() {
        Logger2.debug("HearingEnhancementDetectingFragment", StringUtils.newBuilder("resumeDetection :").append(this.currentTask).toString());
        DetectingTaskInfo currentTaskInfo = this.currentTask;
        if (currentTaskInfo != null) {
            switchCurrentNode(currentTaskInfo);
        } else {
            switchToNextTask(true);
        }
    }

    /**
     * 0 is View.VISIBLE and 8 is View.GONE, so hidden tips free their space.
     */
    public final void setTipsVisible(boolean tipsVisible) {
        this.topTipsView.setVisibility(tipsVisible ? 0 : 8);
    }

    /**
     * One queued test. deviceType is 1 or 2, one value per half of the queue, and detectType is 1
     * to 6. toString logs detectType under the label mDbType.
     */
    public static final class DetectingTaskInfo {
        public int deviceType;
        public int detectType;

        public DetectingTaskInfo() {
        }

        @Override
        public String toString() {
            return IntLogFormatter.appendIntAndChar(StringUtils.newBuilder("DetectingTaskInfo{mDeviceType=").append(this.deviceType).append(", mDbType="), this.detectType, '}');
        }
    }

    /**
     * Inflates without attaching to container, since the fragment framework adds the returned view
     * itself.
     */
    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.melody_ui_fragment_hearing_enhancement_detecting, container, false);
        Logger2.debug("HearingEnhancementDetectingFragment", "onCreateView");
        return inflate;
    }

    /**
     * Cancels the previous setEarScanMode future before issuing a new one, so only the latest is
     * tracked. The reply is only consumed or logged.
     */
    public final void refreshDetectionState() {
        CompletableFuture<SetCommandResult> future = this.pendingSaveFuture;
        if (future != null) {
            future.cancel(true);
        }
        CompletableFuture<SetCommandResult> setEarScanModeFuture = this.viewModel.setEarScanMode(this.viewModel.earAddress, 0);
        this.pendingSaveFuture = setEarScanModeFuture;
        setEarScanModeFuture.thenAccept(DiscoveryActionConsumer.STOP_DETECTION).exceptionally(ResponseMapper.logHearingStopError);
    }

    /**
     * uiHandler callbacks are removed first, so delayed steps posted by the click flow and
     * onDetectionComplete cannot run after destruction. The device is then told to stop the
     * hearing task and leave ear-scan mode; this setEarScanMode future is not stored.
     */
    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EvneLixView evneLixView = this.evneLixView;
        if (evneLixView != null) {
            evneLixView.stopWave();
        }
        EffectiveAnimationView effectiveAnimationView = this.effectAnimView;
        if (effectiveAnimationView != null) {
            effectiveAnimationView.cancelAnimation();
        }
        cancelRefreshTimer();
        this.pendingTasks.clear();
        this.detectedInfoList.clear();
        this.buttonClickable = true;
        this.viewModel.stopHearingTask();
        this.viewModel.setEarScanMode(this.viewModel.earAddress, 0);
    }

    /**
     * A null task is a no-op. Otherwise the task is sent with currentNode as its dB value; the
     * reply reaches a CallbackDispatcher on the main-thread executor and start errors are logged.
     */
    public final void switchCurrentNode(DetectingTaskInfo currentTask) {
        if (currentTask == null) {
            return;
        }
        HearingDetectInfoDTO detectInfo = new HearingDetectInfoDTO();
        detectInfo.setDeviceType(currentTask.deviceType);
        detectInfo.setType(currentTask.detectType);
        detectInfo.setDbValue(this.currentNode);
        Logger2.debug("HearingEnhancementDetectingFragment", "switchCurrentNodeEnhancementInfo :" + detectInfo);
        String deviceAddress = this.viewModel.earAddress;
        CompletableFuture future = HearingEnhancementRepository.getInstance().startDetecting(deviceAddress, detectInfo);
        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(this, 9);
        int i2 = ThreadPools.cpuCount;
        future.thenAcceptAsync(callbackDispatcher, ThreadPools.MainAndSerialExecutors.mainThreadExecutor).exceptionally(ListItemMapper.logStartDetectingError);
    }

    /**
     * A first start (argument true) sends the node at once. Otherwise the buttons are locked and
     * the next step is posted 1 s later. When the queue is empty, detection finishes only if every
     * task produced a result.
     */
    public final void switchToNextTask(boolean z) {
        this.currentTask = pendingTasks.isEmpty() ? null : pendingTasks.remove(0);
        DetectingTaskInfo detectingTaskInfo = this.currentTask;
        if (detectingTaskInfo != null) {
            // Wave amplitude by detect type: 0.6 for types 1 and 2, 1.4 for types 5 and 6, and 0.9
            // for types 3 and 4.
            this.evneLixView.setAmplitude(detectingTaskInfo.detectType == 1 || this.currentTask.detectType == 2 ? 0.6f : (this.currentTask.detectType == 5 || this.currentTask.detectType == 6) ? 1.4f : 0.9f);
            if (z) {
                Logger2.debug("HearingEnhancementDetectingFragment", StringUtils.newBuilder("switchToNextTask firstTime, start call mCurrentTaskInfo = ").append(this.currentTask).toString());
                switchCurrentNode(this.currentTask);
                return;
            } else {
                this.buttonClickable = false;
                this.uiHandler.postDelayed(new EarScanRunnable(this, 0), 1000L);
                return;
            }
        }
        Logger2.debug("HearingEnhancementDetectingFragment", "switchToNextTask is null when call function switchToStartNode");
        // With 12 tasks, the twelfth result makes the size 12 and triggers completion. If the
        // count differs, nothing further happens here.
        if (this.detectedInfoList.size() == this.taskCount) {
            Logger2.debug("HearingEnhancementDetectingFragment", "hearing enhancement detection complete, start send data to headset");
            onDetectionComplete(this.detectedInfoList);
        }
    }

    /**
     * Uses the wider dimension on large or unfolded screens and sets a start-side left margin. The
     * layout params are cast to LinearLayout.LayoutParams, so the button's parent must be a
     * LinearLayout.
     */
    public final void adjustButtonWidth(Button btn) {
        if (btn != null) {
            int dimen = R.dimen.melody_common_button_both_width;
            if (ActivityLauncher.isLargeScreen(getContext()) || ActivityLauncher.isUnfolded(getContext())) {
                dimen = R.dimen.melody_common_button_both_magic_width;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            btn.setMaxWidth((int) getResources().getDimension(dimen));
            params.width = (int) getResources().getDimension(dimen);
            params.setMargins((int) getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_usage_disconnect_margin_left), 0, 0, 0);
        }
    }

    public final void adjustLayoutMargins() {
        adjustButtonWidth(this.noButton);
        adjustButtonWidth(this.yesButton);
        if (this.topTipsView != null) {
            int end = (int) getResources().getDimension(R.dimen.melody_common_all_margin_start);
            // Falls back to the tips padding on large or unfolded screens, and also when the
            // common margin resolves to 0. Both absolute and relative margins are set so the
            // result holds in either layout direction.
            if (ActivityLauncher.isLargeScreen(requireContext()) || ActivityLauncher.isUnfolded(requireContext()) || end == 0) {
                end = (int) getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_tips_padding_start);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.topTipsView.getLayoutParams();
            params.leftMargin = end;
            params.rightMargin = end;
            params.setMarginStart(end);
            params.setMarginEnd(end);
        }
    }

    // Binary search over the dB range: "no" moves to the louder half, "yes" to the quieter half.
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Both buttons are ignored while buttonClickable is false or no task is active. Each
        // answer resets retryCount, then either records a final dB value and moves to the next
        // task, or pauses the tone and moves currentNode by a halving step.
        Logger2.debug("HearingEnhancementDetectingFragment", StringUtils.newBuilder("onClick, mBtnClickable: ").append(this.buttonClickable).append(", getId: ").append(view.getId()).toString());
        if (view.getId() == R.id.button_no) {
            if (!this.buttonClickable) {
                return;
            }
            Logger2.debug("HearingEnhancementDetectingFragment", "click, button_no");
            DetectingTaskInfo detectingTaskInfo = this.currentTask;
            if (detectingTaskInfo == null) {
                Logger2.e("HearingEnhancementDetectingFragment", "current task is null, return");
                return;
            }
            this.retryCount = 0;
            int i2 = this.currentNode;
            int end = this.nodeEnd;
            // Stop test before moving. It passes when the node is at 20 or at nodeEnd, within 2 dB
            // of nodeEnd at or above 0, or within 4 dB below 0; nodeEnd is then the answer.
            // Example: node 18 and end 20 give 20 <= 20, so 20 is recorded.
            if (i2 == 20 || i2 == end || (i2 >= 0 && end <= i2 + 2) || (i2 < 0 && end <= i2 + 4)) {
                this.currentNode = this.nodeEnd;
                HearingDetectInfoDTO detectInfo = new HearingDetectInfoDTO();
                detectInfo.setDeviceType(this.currentTask.deviceType);
                detectInfo.setType(this.currentTask.detectType);
                detectInfo.setDbValue(this.currentNode);
                Logger2.debug("HearingEnhancementDetectingFragment", "current node task test complete, info:" + detectInfo);
                this.detectedInfoList.add(detectInfo);
                resetNodeRange();
                updateProgress();
                switchToNextTask(false);
                return;
            }
            pauseCurrentNode();
            if (this.currentTask == null) {
                return;
            }
            int i3 = this.nodeStep;
            // The first step is the distance to nodeEnd; later steps reuse nodeStep. Either way it
            // is halved and truncated toward zero. From node 0 with end 20: 20/2 = 10 gives node
            // 10 with start 0, another no gives 5 and node 15, then 2 and node 17.
            float stepValue = i3 == Integer.MIN_VALUE ? this.nodeEnd - this.currentNode : i3;
            float stepRatio = stepValue / 2.0f;
            this.nodeStep = (int) (stepRatio > 0.0f ? Math.floor(stepRatio) : Math.ceil(stepRatio));
            int prevNode = this.currentNode;
            this.nodeStart = prevNode;
            int nextNode = this.nodeStep + prevNode;
            this.currentNode = nextNode;
            int i4 = this.nodeEnd;
            // Continues only if the new node is not a bound and is more than 2 dB (4 below 0) from
            // both nodeEnd and the previous node; otherwise it is final. In the trace above, 17 is
            // only 2 above 15, so 17 is recorded.
            if (nextNode != 20 && nextNode != i4
                    && (nextNode < 0 || i4 > nextNode + 2)
                    && (nextNode < 0 || nextNode > prevNode + 2)
                    && (nextNode >= 0 || i4 > nextNode + 4)
                    && (nextNode >= 0 || nextNode > prevNode + 4)) {
                // The buttons stay locked until the runnable posted for 1 s later runs.
                this.buttonClickable = false;
                this.uiHandler.postDelayed(new EarScanRunnable(this, 1), 1000L);
                StringUtils.appendAndLog(new StringBuilder().append("selectNextBiggerNode, mNodeStart: ").append(this.nodeStart).append(", mNodeEnd: ").append(this.nodeEnd).append(", mCurrentNode: "), this.currentNode, "HearingEnhancementDetectingFragment");
                return;
            }
            HearingDetectInfoDTO detectInfo3 = new HearingDetectInfoDTO();
            detectInfo3.setDeviceType(this.currentTask.deviceType);
            detectInfo3.setType(this.currentTask.detectType);
            detectInfo3.setDbValue(this.currentNode);
            Logger2.debug("HearingEnhancementDetectingFragment", "selectNextBiggerNode, current node task test complete, info:" + detectInfo3);
            this.detectedInfoList.add(detectInfo3);
            resetNodeRange();
            updateProgress();
            switchToNextTask(false);
        } else if (view.getId() == R.id.button_yes) {
            if (!this.buttonClickable) {
                return;
            }
            Logger2.debug("HearingEnhancementDetectingFragment", "click, button_yes");
            if (this.currentTask == null) {
                Logger2.e("HearingEnhancementDetectingFragment", "current task is null, return");
                return;
            }
            this.retryCount = 0;
            int i6 = this.currentNode;
            int start = this.nodeStart;
            // Mirrors the no branch toward nodeStart. When the node is -60, equals nodeStart, or
            // is within 2 dB (4 below 0) above it, nodeStart is recorded. Example: node 0 with
            // start -60 is far enough, so the search continues.
            if (i6 != -60 && i6 != start && (i6 < 0 || i6 > start + 2) && (i6 >= 0 || i6 > start + 4)) {
                pauseCurrentNode();
                if (this.currentTask == null) {
                    return;
                }
                int i5 = this.nodeStep;
                // The first step is the distance to nodeStart, then halved. From 0 with start -60:
                // 60/2 = 30, so nodeEnd becomes 0 and the node -30. nodeStep is shared with the no
                // branch, so a later no halves 30 to 15 rather than using the distance to nodeEnd.
                float stepValue = i5 == Integer.MIN_VALUE ? this.currentNode - this.nodeStart : i5;
                float stepRatio = stepValue / 2.0f;
                this.nodeStep = (int) (stepRatio > 0.0f ? Math.floor(stepRatio) : Math.ceil(stepRatio));
                int prevNode = this.currentNode;
                this.nodeEnd = prevNode;
                int nextNode = prevNode - this.nodeStep;
                this.currentNode = nextNode;
                int i7 = this.nodeStart;
                // Same closeness rule as the no branch, measured against nodeStart and the
                // previous node.
                if (nextNode != -60 && nextNode != i7
                        && (nextNode < 0 || nextNode > i7 + 2)
                        && (nextNode < 0 || prevNode > nextNode + 2)
                        && (nextNode >= 0 || nextNode > i7 + 4)
                        && (nextNode >= 0 || prevNode > nextNode + 4)) {
                    this.buttonClickable = false;
                    this.uiHandler.postDelayed(new MainThreadTask(this, 6), 1000L);
                    StringUtils.appendAndLog(new StringBuilder().append("selectNextSmallerNode, mNodeStart: ").append(this.nodeStart).append("; mNodeEnd: ").append(this.nodeEnd).append("; mCurrentNode: "), this.currentNode, "HearingEnhancementDetectingFragment");
                    return;
                }
                HearingDetectInfoDTO detectInfo5 = new HearingDetectInfoDTO();
                detectInfo5.setDeviceType(this.currentTask.deviceType);
                detectInfo5.setType(this.currentTask.detectType);
                detectInfo5.setDbValue(this.currentNode);
                Logger2.debug("HearingEnhancementDetectingFragment", "selectNextSmallerNode, current node task test complete, info:" + detectInfo5);
                this.detectedInfoList.add(detectInfo5);
                resetNodeRange();
                updateProgress();
                switchToNextTask(false);
                return;
            }
            // The window has closed on its lower side, so nodeStart becomes the result.
            this.currentNode = this.nodeStart;
            HearingDetectInfoDTO detectInfo6 = new HearingDetectInfoDTO();
            detectInfo6.setDeviceType(this.currentTask.deviceType);
            detectInfo6.setType(this.currentTask.detectType);
            detectInfo6.setDbValue(this.currentNode);
            Logger2.debug("HearingEnhancementDetectingFragment", "current node task test complete, info:" + detectInfo6);
            this.detectedInfoList.add(detectInfo6);
            resetNodeRange();
            updateProgress();
            switchToNextTask(false);
        }
    }

    @Override // androidx.fragment.app.Fragment, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration configuration) {
        // Widths and margins are re-applied because the large-screen and unfolded checks may give
        // a different answer after a configuration change.
        super.onConfigurationChanged(configuration);
        adjustLayoutMargins();
    }

    /**
     * completed counts tasks taken off the queue, including the one just finished.
     * switchToNextTask removes a task when it starts, and the click flow calls this before taking
     * the next task. With 12 tasks, 0 to 5 show the left-ear text and 6 or more the right-ear
     * text, matching the device type 1 tasks queued first.
     */
    public final void updateProgress() {
        int completed = this.taskCount - this.pendingTasks.size();
        this.progressBar.setProgress(completed);
        if (completed < this.taskCount / 2) {
            this.deviceTypeText.setText(this.hostActivity.getString(R.string.melody_ui_hearing_enhancement_process_left_ear));
        } else {
            this.deviceTypeText.setText(this.hostActivity.getString(R.string.melody_ui_hearing_enhancement_process_right_ear));
        }
    }

    /**
     * Wires the views, queues the tasks and starts the first one, then starts the one-second timer
     * and subscribes observers. The view model is taken from the activity's ViewModelProvider, so
     * it is the instance shared with the host activity.
     */
    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        if (this.hostActivity == null) {
            this.hostActivity = getActivity();
        }
        ScreenUtils.setStatusBarColor(this.hostActivity, this.hostActivity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        ScreenUtils.setNavigationBarColor(this.hostActivity, this.hostActivity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        this.viewModel = new androidx.lifecycle.ViewModelProvider(getActivity()).get(HearingEnhancementViewModel.class);
        Logger2.debug("HearingEnhancementDetectingFragment", "onViewCreated");
        MelodyCompatToolbar toolbar = (MelodyCompatToolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(this.hostActivity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        Activity activity = this.hostActivity;
        toolbar.setTitle(((HearingEnhancementActivity) activity).getToolbarTitle());
        ((androidx.appcompat.app.AppCompatActivity) this.hostActivity).getDelegate().setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actBar = ((androidx.appcompat.app.AppCompatActivity) this.hostActivity).getSupportActionBar();
        if (actBar != null) {
            actBar.setDisplayHomeAsUpEnabled(true);
            actBar.setHomeButtonEnabled(true);
        }
        // Bound to the current looper, which is the main one during onViewCreated, so posted steps
        // run on the UI thread.
        this.uiHandler = new Handler(Looper.myLooper());
        this.noButton = (Button) rootView.findViewById(R.id.button_no);
        this.yesButton = (Button) rootView.findViewById(R.id.button_yes);
        this.progressBar = (DetectingProgressBar) rootView.findViewById(R.id.progress_bar);
        this.deviceTypeText = (TextView) rootView.findViewById(R.id.device_type);
        this.analysisLayout = rootView.findViewById(R.id.analysis_layout);
        this.effectAnimView = (EffectiveAnimationView) rootView.findViewById(R.id.effect_anim_view);
        this.budsImageView = (MelodyCompatImageView) rootView.findViewById(R.id.buds_image_view);
        this.titleText = (TextView) rootView.findViewById(R.id.detecting_title);
        this.evneLixView = (EvneLixView) rootView.findViewById(R.id.voice_wave_view);
        this.topTipsView = rootView.findViewById(R.id.top_tips);
        this.noButton.setOnClickListener(this);
        this.yesButton.setOnClickListener(this);
        this.evneLixView.setMaxHeight((int) getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_voice_wave_max_height));
        this.evneLixView.setMinHeight((int) getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_voice_wave_min_height));
        this.evneLixView.startWave();
        adjustLayoutMargins();
        Intent intent = this.hostActivity.getIntent();
        if (intent != null) {
            this.detectionId = IntentUtils.getIntExtra(intent, "detection_id", 0);
            this.earScanResult = (EarScanResultDTO) IntentUtils.getParcelableExtra(intent, "ear_scan_data");
            int detectingStatus = IntentUtils.getIntExtra(intent, "detecting_status", 0);
            // A non-zero status from the intent goes to a deferred action posted 500 ms later,
            // which runs only after this method has finished setting up the views and tasks.
            if (detectingStatus != 0) {
                this.uiHandler.postDelayed(new com.garberex.appcompat.indicator.DeferredIntAction(this, detectingStatus, 5), 500L);
            }
        }
        // Builds the 12 tasks: detect types 1 to 6 for device type 1, then the same six for device
        // type 2.
        int[] detectTypes = {1, 2, 3, 4, 5, 6};
        for (int detectType : detectTypes) {
            DetectingTaskInfo task3 = new DetectingTaskInfo();
            task3.deviceType = 1;
            task3.detectType = detectType;
            this.pendingTasks.add(task3);
        }
        for (int detectType2 : detectTypes) {
            DetectingTaskInfo task4 = new DetectingTaskInfo();
            task4.deviceType = 2;
            task4.detectType = detectType2;
            this.pendingTasks.add(task4);
        }
        // Must be read before switchToNextTask removes the first task.
        this.taskCount = this.pendingTasks.size();
        switchToNextTask(true);
        if (this.refreshTimer == null) {
            this.refreshTimer = new Timer();
        }
        // Fixed-delay schedule: the first run comes after 1 s, and each later run 1 s after the
        // previous one.
        this.refreshTimer.schedule(new CountdownTask(this), 1000L, 1000L);
        this.viewModel.stopHearingTask();
        Objects.requireNonNull(this.viewModel);
        // Observers use the view lifecycle owner, so they stop when the view is destroyed even
        // while the fragment remains.
        HearingEnhancementRepository.getInstance().observeEarRestoreState().observe(getViewLifecycleOwner(), new StatusObserver(this, 0));
        this.viewModel.getAllHearingEnhanceData().observe(getViewLifecycleOwner(), new ChangeObserver(this, 2));
        this.viewModel.getHearingEnhanceData().observe(getViewLifecycleOwner(), new ValueObserver(this, 7));
        this.viewModel.getStatusLiveData(this.viewModel.earAddress).observe(getViewLifecycleOwner(), new StatusObserver(this, 1));
        HearingEnhancementViewModel hearingEnhancementViewModel = this.viewModel;
        String str = hearingEnhancementViewModel.sessionAddress;
        int i2 = hearingEnhancementViewModel.deviceId;
        // A download failure is handled by the exceptionally stage, and the mapped result is
        // consumed on the main thread.
        CompletableFuture future = DownloadRepository.getInstance().downloadControlResource(str, i2).thenApply(HolderFactory.mapResourceResult).exceptionally(new SourceRequestFunction(str, i2, 3));
        ActionConsumer actionConsumer = new ActionConsumer(this, 17);
        int i3 = ThreadPools.cpuCount;
        future.thenAcceptAsync(actionConsumer, ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
    }
}

/*
 * Runs an interactive hearing test of twelve steps, six types for device type 1 and then the same
 * six for device type 2, all built in onViewCreated. For each step the user picks a level from
 * DETECT_VALUES with a seek bar, and message 101 on the main-thread handler turns the chosen index
 * into a pause command followed by a result consumer. switchToNextTask walks taskList through
 * currentDetectIndex and sends each new step to the headset with sendDetectInfo. When the list
 * runs out and detectInfoMap holds as many entries as there are tasks, the entries are copied into
 * detectInfoList and onDetectionComplete switches the screen to generating mode. Status codes from
 * the device reach dealHearingDetectingStatus, which opens or unlocks the interrupt dialogs.
 * onDestroy stops the hearing task and sets ear scan mode 0.
 */
package app.hearing2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlalor.twspods.R;
import com.oplus.melody.component.discovery.DiscoveryActionConsumer;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.SetCommandResult;
import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import com.oplus.melody.ui.component.hearingenhance.widget.DetectingProgressBar;
import com.oplus.melody.ui.component.hearingenhance.widget.GradientSeekBar;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;
import com.oplus.melody.ui.widget.MelodyLottieAnimationView;

import activity.BluetoothAwareFragment;
import app.alertdialog.AdaptiveAlertDialogBuilder;
import app.detail3.DialogDismissListener;
import app.executor.ThreadPools;
import app.firmware.HolderFactory;
import app.task.TaskRunnable;
import app.utils.ActivityLauncher;
import app.utils.IntentUtils;
import app.utils.Logger2;
import app.utils.ScreenUtils;
import app.utils2.DialogDismissHandler;
import app.wear.ValueObserver;
import bluetooth.bridge.CallbackDispatcher;
import wellevel.GuideUiTask;
import guide.DataObserver;
import guide.UiTask;
import repository.gamesound.ResponseMapper;
import datetime.DateTimeUtils;
import app.common3.ByteUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CompletableFuture;

/**
 * Bluetooth-aware fragment that is also the click listener for the Prev and Next buttons; it
 * expects a HearingEnhancementActivity host and may sit inside a GoldHearingDetectFragmentV2
 * parent.
 */
public class HearingEnhancementDetectingFragment2 extends BluetoothAwareFragment implements View.OnClickListener {
    /**
     * 25 levels with indexes 0 to 24, so the seek bar maximum is size() - 1 = 24; index 10 is -25
     * (the default dbValue) and index 20 is 7 (the voice warning threshold).
     */
    public static final List<Integer> DETECT_VALUES = Arrays.asList(
            -120, -88, -55, -52, -49, -45, -41, -38, -35, -30, -25, -22, -19, -15, -11, -8, -5, -1,
            3, 5, 7, 10, 13, 15, 17);
    // Detect values a seek bar position is snapped to.
    public static final List<Integer> VALID_RESULT_VALUES = Arrays.asList(
            -55, -49, -41, -35, -25, -19, -11, -5, 3, 7, 13, 17);
    /**
     * Set back to 0 before every pause command and by resetState.
     */
    public int clickState;
    public Button prevButton;
    public Button nextButton;
    /**
     * Current index into DETECT_VALUES; it starts at 10, which is -25, and is read when message
     * 101 is handled.
     */
    public int detectIndex = 10;
    public Button continueButton;
    public Button wearContinueButton;
    /**
     * Position in taskList; -1 means no task has started, and switchToNextTask raises it before
     * each read.
     */
    public int currentDetectIndex = -1;
    public DetectingProgressBar mProgressBar;
    public TextView mDeviceType;
    /**
     * Each dialog reference is kept so that repeated status events reuse or unlock the same
     * dialog; exitDetection dismisses each one and sets it to null.
     */
    public androidx.appcompat.app.AlertDialog musicInterruptDialog;
    public androidx.appcompat.app.AlertDialog wearInterruptDialog;
    public androidx.appcompat.app.AlertDialog voiceWarningDialog;
    public GradientSeekBar seekBar;
    /**
     * Idle countdown timer; startCountdown creates it and cancelTimer or resetState stop it.
     */
    public Timer timer;
    /**
     * Number of tasks built in onViewCreated, 12 here; completion needs detectInfoMap to reach
     * this size, and updateProgress splits the left and right ear labels at half of it.
     */
    public int mTaskCount;
    /**
     * Level last taken from DETECT_VALUES by runDetectStep; sendDetectInfo sends it with each
     * task.
     */
    public int dbValue = -25;
    /**
     * Time of the most recent runDetectStep call, in epoch milliseconds.
     */
    public long lastUpdateTime;
    public HearingEnhancementViewModel viewModel;
    public View mButtonLayout;
    public View mView;
    public Activity activity;
    public TextView mDetectingTitle;
    public HearingEnhancementEntity hearingEnhancementRecord;
    public View mTopTips;
    public View mTopPanel;
    /**
     * Read from the "detection_id" intent extra, 0 by default; it goes with every pause command
     * and becomes the record uid as text.
     */
    public int detectionId = 0;
    public MelodyLottieAnimationView guideView;
    public EarScanResultDTO earScanResult;
    public DetectingTaskInfo currentTaskInfo;
    public androidx.appcompat.app.AlertDialog currentDialog;
    /**
     * Latest ear-scan-mode command; refreshDetectFuture cancels it before sending a new one.
     */
    public CompletableFuture<SetCommandResult> mOpEarScanFuture = null;
    /**
     * Ordered task list: device type 1 types 1 to 6 at indexes 0 to 5, then device type 2 types 1
     * to 6 at indexes 6 to 11.
     */
    public final List<DetectingTaskInfo> taskList = new ArrayList<>();
    /**
     * Filled from detectInfoMap only at completion and then handed to onDetectionComplete and to
     * createDetectionRecord.
     */
    public final ArrayList<HearingDetectInfoDTO> detectInfoList = new ArrayList<>();
    /**
     * LinkedHashMap keeps insertion order, so detectInfoList gets entries in the order their keys
     * were first added.
     */
    public final Map<String, HearingDetectInfoDTO> detectInfoMap = new LinkedHashMap<>();
    /**
     * Bound to the main looper, so posted runnables and message 101 run on the UI thread;
     * onDestroy removes all pending callbacks and messages.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Message 101 replays the step at the current detectIndex. It is read when the
            // message is handled, not when it is posted, so a later seek bar move before then
            // wins.
            if (message.what == 101) {
                HearingEnhancementDetectingFragment2.runDetectStep(HearingEnhancementDetectingFragment2.this, HearingEnhancementDetectingFragment2.this.detectIndex);
            }
        }
    };
    /**
     * One detection step: the device type (1 or 2) paired with a type from 1 to 6.
     */
    public static final class DetectingTaskInfo {

        public int deviceType;
        public int type;

        @Override
        public String toString() {
            return "DetectingTaskInfo{deviceType=" + deviceType + ", dbType=" + type + '}';
        }

    }

    /**
     * Cleared after the guide animation is played once, so later onViewCreated calls on the same
     * instance skip it.
     */
    public boolean mGuideNeeded = true;
    /**
     * Cleared once the loud-level warning has been shown, which limits that warning to one showing
     * per instance.
     */
    public boolean mVoiceTipRemained = true;
    /**
     * Locks the Prev and Next buttons while a command is in flight; set to false before each pause
     * or dialog.
     */
    public boolean clickable = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.d("HearingEnhancementDetectingFragmentV2", "onCreateView");
        // The root is kept in mView because onViewCreated looks up the guide ViewStub through it.
        View view = inflater.inflate(R.layout.melody_ui_fragment_hearing_enhancement_detecting_v2, container, false);
        mView = view;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending runnables are removed first so delayed tasks such as NextNodeRunnable or
        // EarScanRunnable2 do not run after destruction.
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        cancelTimer();
        taskList.clear();
        detectInfoList.clear();
        // clickable is reset so a rebuilt view does not start with its buttons locked.
        clickable = true;
        // Uses viewModel, which onViewCreated sets, to stop the device task and switch ear scan
        // mode to 0.
        viewModel.stopHearingTask();
        viewModel.setEarScanMode(viewModel.earAddress, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host activity is cached once and reused by dialogs, colors and string lookups.
        if (activity == null) {
            activity = getActivity();
        }
        ScreenUtils.setStatusBarColor(activity, activity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        ScreenUtils.setNavigationBarColor(activity, activity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        // The ViewModel is scoped to the activity, so other fragments of the same activity share
        // its state, including earAddress.
        viewModel = new androidx.lifecycle.ViewModelProvider(getActivity()).get(HearingEnhancementViewModel.class);
        Logger2.d("HearingEnhancementDetectingFragmentV2", "onViewCreated");
        MelodyCompatToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(activity.getColor(R.color.melody_ui_hearing_enhancement_bg));
        // The cast throws ClassCastException unless the host is a HearingEnhancementActivity; the
        // same cast is used in exitDetection.
        toolbar.setTitle(((HearingEnhancementActivity) activity).getToolbarTitle());
        ((androidx.appcompat.app.AppCompatActivity) activity).getDelegate().setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        prevButton = view.findViewById(R.id.button_prev);
        // The label is padded with a space on each side, as is every later setText on these
        // buttons.
        prevButton.setText(String.format(" %s ", getString(R.string.melody_common_gold_hearing_prev_step)));
        nextButton = view.findViewById(R.id.button_next);
        nextButton.setText(String.format(" %s ", getString(R.string.melody_common_gold_hearing_next_step)));
        mButtonLayout = view.findViewById(R.id.button_layout);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mDeviceType = view.findViewById(R.id.device_type);
        mDetectingTitle = view.findViewById(R.id.detecting_title);
        mTopTips = view.findViewById(R.id.top_tips);
        mTopPanel = view.findViewById(R.id.top_panel);
        seekBar = view.findViewById(R.id.seek_bar);
        // Places the seek bar at index 10 of a 0 to 24 range, matching the initial detectIndex.
        seekBar.updateProgress(10, DETECT_VALUES.size() - 1);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        ImageView earTag = view.findViewById(R.id.ear_tag);
        earTag.setImageResource(R.drawable.melody_ui_gold_hearing_detect_ear_tag_grey);
        TextView earTagText = view.findViewById(R.id.ear_tag_text);
        earTagText.setTextColor(getResources().getColor(R.color.melody_ui_common_text_color_summary, requireContext().getTheme()));
        ImageView earTagRunning = view.findViewById(R.id.tag_running);
        earTagRunning.setImageResource(R.drawable.melody_ui_gold_hearing_detect_hearing_tag_running);
        ImageView hearingTag = view.findViewById(R.id.hearing_tag);
        hearingTag.setImageResource(R.drawable.melody_ui_gold_hearing_detect_hearing_tag);
        TextView hearingTagText = view.findViewById(R.id.hearing_tag_text);
        hearingTagText.setTextColor(getResources().getColor(R.color.melody_ui_iot_color_black, requireContext().getTheme()));
        // Runs only after mTopTips and mButtonLayout are found, so both margins are applied here.
        updateLayoutMargins();
        if (activity.getIntent() != null) {
            detectionId = IntentUtils.getIntExtra(activity.getIntent(), "detection_id", 0);
            earScanResult = IntentUtils.getParcelableExtra(activity.getIntent(), "ear_scan_data");
            int detectingStatus = IntentUtils.getIntExtra(activity.getIntent(), "detecting_status", 0);
            // A non-zero "detecting_status" extra is replayed through GuideUiTask after 500 ms,
            // once the view has settled.
            if (detectingStatus != 0) {
                handler.postDelayed(new GuideUiTask(this, detectingStatus, 3), 500L);
            }
        }
        DetectingTaskInfo taskInfo;
        taskList.clear();
        // Left-side tasks are added first; their position in the list decides which ear label
        // updateProgress shows.
        for (int item : new int[]{1, 2, 3, 4, 5, 6}) {
            taskInfo = new DetectingTaskInfo();
            taskInfo.deviceType = 1;
            taskInfo.type = item;
            taskList.add(taskInfo);
        }
        for (int item : new int[]{1, 2, 3, 4, 5, 6}) {
            taskInfo = new DetectingTaskInfo();
            taskInfo.deviceType = 2;
            taskInfo.type = item;
            taskList.add(taskInfo);
        }
        // Taken after the list is built, so it is 12 here.
        mTaskCount = taskList.size();
        // Any hearing task still running on the device is stopped before the observers below
        // attach.
        viewModel.stopHearingTask();
        // All four observers use the view lifecycle owner, so they detach when the view is
        // destroyed even if the fragment lives on.
        HearingEnhancementRepository.getInstance().observeEarRestoreState().observe(getViewLifecycleOwner(), new DetectingLiveDataObserver(this, 0));
        viewModel.getAllHearingEnhanceData().observe(getViewLifecycleOwner(), new ValueObserver(this, 8));
        viewModel.getHearingEnhanceData().observe(getViewLifecycleOwner(), new DataObserver(this, 1));
        viewModel.getStatusLiveData(viewModel.earAddress).observe(getViewLifecycleOwner(), new DetectingLiveDataObserver(this, 1));
        if (mGuideNeeded) {
            ViewStub stub = mView.findViewById(R.id.seek_bar_guide_stub_lottie);
            // Inflating replaces the stub in the hierarchy, which is why this runs only while
            // mGuideNeeded is true.
            guideView = (MelodyLottieAnimationView) stub.inflate();
            Logger2.d("HearingEnhancementDetectingFragmentV2", "playSeekBarGuide, mGuideView = " + guideView);
            guideView.setAnimation(R.raw.melody_ui_gold_hearing_detecting_guide);
            guideView.setVisibility(View.VISIBLE);
            guideView.setRepeatCount(0);
            guideView.playAnimation();
            mGuideNeeded = false;
        }
        // The first step is started after 500 ms through NextNodeRunnable with mode 0.
        handler.postDelayed(new NextNodeRunnable(this, 0), 500L);
    }

    /**
     * Every open dialog is dismissed and cleared first, then ear scan mode is turned off, and only
     * then is the activity asked to leave detection.
     */
    public final void exitDetection() {
        if (musicInterruptDialog != null) {
            musicInterruptDialog.dismiss();
            musicInterruptDialog = null;
        }
        if (wearInterruptDialog != null) {
            wearInterruptDialog.dismiss();
            wearInterruptDialog = null;
        }
        if (voiceWarningDialog != null) {
            voiceWarningDialog.dismiss();
            voiceWarningDialog = null;
        }
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        refreshDetectFuture();
        ((HearingEnhancementActivity) activity).exitDetection();
    }

    /**
     * Without a current task nothing is sent and the buttons stay unlocked; otherwise the buttons
     * lock and the pause result goes to CommandResultConsumer mode 0, with failures logged.
     */
    public final void moveToNextTask() {
        if (currentTaskInfo == null) {
            Logger2.e("HearingEnhancementDetectingFragmentV2", "clickNext current task is null, return");
            return;
        }
        clickState = 0;
        clickable = false;
        pauseCurrentNode().thenAccept(new CommandResultConsumer(this, 0)).exceptionally(HolderFactory.logNextStepError);
    }

    /**
     * Static step runner: i10 must be within 0 to 24, or list.get throws
     * IndexOutOfBoundsException. It records the time and level, then sends a pause whose result
     * goes to CommandResultConsumer mode 1.
     */
    public static void runDetectStep(HearingEnhancementDetectingFragment2 hearingEnhancementDetectingFragmentV2, int i10) {
        hearingEnhancementDetectingFragmentV2.lastUpdateTime = System.currentTimeMillis();
        List<Integer> list = DETECT_VALUES;
        int intValue = list.get(i10);
        hearingEnhancementDetectingFragmentV2.clickState = 0;
        hearingEnhancementDetectingFragmentV2.dbValue = intValue;
        hearingEnhancementDetectingFragmentV2.pauseCurrentNode().thenAccept(new CommandResultConsumer(hearingEnhancementDetectingFragmentV2, 1)).exceptionally(HolderFactory.logDetectStepError);
        Logger2.d("HearingEnhancementDetectingFragmentV2", "detect_value.current value = " + hearingEnhancementDetectingFragmentV2.dbValue + ", currentIndex = " + hearingEnhancementDetectingFragmentV2.detectIndex + ", " + hearingEnhancementDetectingFragmentV2.currentTaskInfo);
        // list.get(20) is 7, so indexes 20 to 24 (levels 7, 10, 13, 15, 17) raise the warning; for
        // example index 22 gives 13, which is at least 7.
        if (intValue >= list.get(20) && hearingEnhancementDetectingFragmentV2.mVoiceTipRemained) {
            // The first time, the dialog is built and shown, while later passes only call
            // show(). Both branches clear mVoiceTipRemained, so the else branch is reached only if
            // the flag is set back to true.
            if (hearingEnhancementDetectingFragmentV2.voiceWarningDialog == null) {
                AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(hearingEnhancementDetectingFragmentV2.activity);
                builder.setTitleRes(R.string.melody_common_gold_hearing_detecting_vioce_warning);
                builder.setMessageRes(R.string.melody_common_gold_hearing_detecting_vioce_warning_tips);
                // The OK button uses DialogButtonClickListener2 mode 0, and setCancelable(false)
                // means the dialog can only be closed through that button.
                builder.setPositiveButtonRes(R.string.melody_common_gold_hearing_detecting_vioce_warning_ok, new DialogButtonClickListener2(hearingEnhancementDetectingFragmentV2, 0));
                builder.setCancelable(false);
                hearingEnhancementDetectingFragmentV2.voiceWarningDialog = builder.create();
                hearingEnhancementDetectingFragmentV2.voiceWarningDialog.show();
            } else {
                hearingEnhancementDetectingFragmentV2.voiceWarningDialog.show();
            }
            hearingEnhancementDetectingFragmentV2.mVoiceTipRemained = false;
        }
    }

    /**
     * Snaps a level to the nearest VALID_RESULT_VALUES entry. For example -52 is 3 from -55 and 3
     * from -49; the strict less-than keeps the first match, -55.
     */
    public final int getDetectResultValue(int i10) {
        if (VALID_RESULT_VALUES.contains(i10)) {
            Logger2.e("HearingEnhancementDetectingFragmentV2", "getDetectResultValue = " + i10);
            return i10;
        }
        List<Integer> list = DETECT_VALUES;
        // The starting distance bound is |-120| = 120, so an input farther than 120 from every
        // valid level, such as 200 (183 from 17), is returned unchanged.
        int abs = Math.abs(list.get(0).intValue());
        int i11 = i10;
        for (Integer num : list) {
            int intValue = num.intValue();
            int abs2 = Math.abs(intValue - i10);
            if (abs2 < abs && VALID_RESULT_VALUES.contains(Integer.valueOf(intValue))) {
                i11 = intValue;
                abs = abs2;
            }
        }
        Logger2.d("HearingEnhancementDetectingFragmentV2", "getDetectResultValue , currentNode = " + i10 + ";targetNode = " + i11);
        return i11;
    }

    /**
     * Status codes: 1 and 3 open the music interrupt dialog with Continue disabled, 2 and 4 enable
     * it, 5 opens the wear interrupt dialog, 6 enables its Continue, 7 exits, 8 and 9 switch the
     * tips panel, and any other code is ignored.
     */
    public final void dealHearingDetectingStatus(int i10) {
        switch (i10) {
            case 1:
            case 3:
                try {
                    // A second interrupt while the dialog exists does not stack a new one; it only
                    // disables Continue again.
                    if (musicInterruptDialog != null) {
                        if (continueButton != null) {
                            continueButton.setEnabled(false);
                            return;
                        }
                        return;
                    }
                    AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(activity);
                    builder.setTitleRes(R.string.melody_ui_hearing_enhancement_audio_output_interrupt_tips);
                    builder.setNeutralButtonRes(R.string.melody_ui_hearing_enhancement_detection_continue, new DialogButtonClickListener2(this, 1));
                    // Cancel is the positive button here and uses DetectingDialogClickListener
                    // mode 1; the dismiss listener is DialogDismissListener mode 5.
                    builder.setPositiveButtonRes(R.string.melody_ui_common_cancel, new DetectingDialogClickListener(this, 1));
                    DialogDismissListener dialogDismissListener = new DialogDismissListener(this, 5);
                    builder.setOnDismissListener(dialogDismissListener);
                    builder.setCancelable(false);
                    // Continue, the neutral button, is looked up right after show(). If getButton
                    // returns null, nothing is disabled.
                    androidx.appcompat.app.AlertDialog newInstance = builder.create();
                    musicInterruptDialog = newInstance;
                    newInstance.show();
                    Button button = newInstance.getButton(DialogInterface.BUTTON_NEUTRAL);
                    continueButton = button;
                    if (button != null) {
                        button.setEnabled(false);
                        return;
                    }
                    return;
                } catch (Exception e10) {
                    Logger2.e("HearingEnhancementDetectingFragmentV2", "dealHearingDetectingStatus MUSIC_INTERRUPT throws Exception:" + e10);
                    return;
                }
            case 2:
            case 4:
                // Continue is re-enabled only while the music dialog exists; with no dialog the
                // code is ignored.
                if (musicInterruptDialog != null) {
                    if (continueButton != null) {
                        continueButton.setEnabled(true);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                // When the wear dialog exists but its Continue button was not found, control goes
                // on and builds a new dialog that replaces the stored one.
                if (wearInterruptDialog != null) {
                    if (wearContinueButton != null) {
                        wearContinueButton.setEnabled(false);
                        return;
                    }
                }
                try {
                    AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(activity);
                    builder.setTitleRes(R.string.melody_ui_hearing_enhancement_wear_interrupt_title);
                    // Continue is DetectingTaskClickListener mode 1 and Cancel is
                    // DialogButtonClickListener2 mode 2; the dismiss listener is
                    // DialogDismissHandler mode 4.
                    builder.setNeutralButtonRes(R.string.melody_ui_hearing_enhancement_detection_continue, new DetectingTaskClickListener(this, 1));
                    builder.setPositiveButtonRes(R.string.melody_ui_common_cancel, new DialogButtonClickListener2(this, 2));
                    DialogDismissHandler dialogInterfaceOnDismissListener = new DialogDismissHandler(this, 4);
                    builder.setOnDismissListener(dialogInterfaceOnDismissListener);
                    builder.setCancelable(false);
                    androidx.appcompat.app.AlertDialog newInstance2 = builder.create();
                    wearInterruptDialog = newInstance2;
                    newInstance2.show();
                    Button button = wearInterruptDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    wearContinueButton = button;
                    if (button != null) {
                        button.setEnabled(false);
                        return;
                    }
                    return;
                } catch (Exception e11) {
                    Logger2.e("HearingEnhancementDetectingFragmentV2", "dealHearingDetectingStatus WEAR_STATUS_INTERRUPT throws Exception:" + e11);
                    return;
                }
            case 6:
                // Unlike codes 2 and 4, this only checks the stored button, not the dialog.
                if (wearContinueButton != null) {
                    wearContinueButton.setEnabled(true);
                    return;
                }
                return;
            case 7:
                exitDetection();
                return;
            case 8:
                switchTipsPanel(true);
                return;
            case 9:
                switchTipsPanel(false);
                return;
            default:
                return;
        }
    }

    /**
     * Switches the screen to generating mode: the countdown stops, the controls hide, the
     * generating animation plays and ear scan mode is turned off. Any exception is logged and the
     * remaining steps are skipped.
     */
    public final void onDetectionComplete(ArrayList<HearingDetectInfoDTO> list) {
        Logger2.d("HearingEnhancementDetectingFragmentV2", "onDetectionComplete, detectingInfoList:" + list);
        try {
            cancelTimer();
            seekBar.setVisibility(View.GONE);
            switchTipsPanel(false);
            playGeneratingAnim();
            mDetectingTitle.setText(getString(R.string.melody_ui_hearing_enhancement_all_detection_complete));
            mDeviceType.setText(getString(R.string.melody_ui_hearing_enhancement_enhancing));
            mProgressBar.setVisibility(View.INVISIBLE);
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            refreshDetectFuture();
            // isFrequencyDataMissing returns false for null data, so a record whose data is null
            // does not get the UiTask posted here.
            if (hearingEnhancementRecord == null || isFrequencyDataMissing(hearingEnhancementRecord.getData())) {
                handler.postDelayed(new UiTask(this, list, 2), 500L);
            }
            // With no record, EarScanRunnable2 mode 1 is posted regardless of ear-scan support;
            // with a record, its data is passed straight to isEarScanDataMissing.
            if (hearingEnhancementRecord == null || isEarScanDataMissing(hearingEnhancementRecord.getData())) {
                handler.postDelayed(new EarScanRunnable2(this, 1), 500L);
            }
            // TaskRunnable mode 22 is posted 5000 ms later every time this point is reached, after
            // the two 500 ms tasks above.
            handler.postDelayed(new TaskRunnable(this, list, 22), 5000L);
        } catch (Exception e10) {
            Logger2.e("HearingEnhancementDetectingFragmentV2", "onDetectionComplete throws Exception:" + e10);
        }
    }

    /**
     * Builds hearingEnhancementRecord in memory, replacing any earlier one: uid is detectionId as
     * text, name is the current local time as "yyyy/MM/dd HH:mm", and ear scan data is added only
     * when a scan result is passed.
     */
    public final void createDetectionRecord(int freqType, List<Float> leftCurve, List<Float> rightCurve, int enhanceType, EarScanResultDTO earScanResultDTO) {
        LocalDateTime now = LocalDateTime.now();
        String time = DateTimeUtils.format(now, "yyyy/MM/dd HH:mm");
        hearingEnhancementRecord = new HearingEnhancementEntity();
        hearingEnhancementRecord.setUid("" + detectionId);
        hearingEnhancementRecord.setAddress(viewModel.earAddress);
        hearingEnhancementRecord.setName(time);
        HearingEnhanceDataDTO data = new HearingEnhanceDataDTO();
        data.setFreqType(freqType);
        data.setEnhanceType(enhanceType);
        // The record holds the live detectInfoList reference, and d0 clears that same
        // list.
        data.setHearingEnhancementList(detectInfoList);
        data.setFrequencyLeftCurveData(leftCurve);
        data.setFrequencyRightCurveData(rightCurve);
        if (earScanResultDTO != null) {
            data.setEarScanData(earScanResultDTO.getResultData());
        }
        hearingEnhancementRecord.setData(data);
        // The creation time is read separately from now, so it can differ slightly from the time
        // in the name.
        hearingEnhancementRecord.setCreateTime(System.currentTimeMillis());
        Logger2.d("HearingEnhancementDetectingFragmentV2", "createDetectionRecord, mHearingEnhanceInfo = " + hearingEnhancementRecord);
    }

    /**
     * Sends command code 4 for detectionId with an empty string and null; callers chain their own
     * result handlers and error logging on the returned future.
     */
    public final CompletableFuture<SetCommandResult> pauseCurrentNode() {
        Logger2.d("HearingEnhancementDetectingFragmentV2", "pauseCurrentNode");
        return viewModel.setHearingDetectInfo(viewModel.earAddress, 4, detectionId, "", null);
    }

    public void cancelTimer() {
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Drops the idle countdown: its timer stops and the tick count starts again from 0. */
    public void resetState() {
        cancelTimer();
        timer = null;
        clickState = 0;
    }

    /** Starts the idle countdown again: a tick every second, first after 1 s (as NextNodeRunnable). */
    public void startCountdown() {
        // The countdown always gets a new Timer here.
        timer = new Timer();
        timer.schedule(new CountdownTask2(this), 1000L, 1000L);
    }

    /**
     * Advances to the next task. true sends the new task at once, as on first start or resume;
     * false re-enables Prev, locks the buttons and posts EarScanRunnable2 mode 0 after 50 ms.
     */
    public final void switchToNextTask(boolean z10) {
        int i10 = -1;
        if (!z10) {
            prevButton.setEnabled(true);
        }
        // The previous task's device type is captured before advancing, so a change from 1 to 2
        // can be detected below.
        DetectingTaskInfo detectingTaskInfo = currentTaskInfo;
        if (detectingTaskInfo != null) {
            i10 = detectingTaskInfo.deviceType;
        }
        // currentDetectIndex goes up even when it then passes the end of the list, so after the
        // last task it equals size() and the task becomes null. Only a repeated run of the null
        // branch can push it further.
        if (taskList.isEmpty() || ++currentDetectIndex >= taskList.size()) {
            detectingTaskInfo = null;
        } else {
            detectingTaskInfo = taskList.get(currentDetectIndex);
        }
        currentTaskInfo = detectingTaskInfo;
        DetectingTaskInfo detectingTaskInfo2 = currentTaskInfo;
        if (detectingTaskInfo2 != null) {
            // Crossing from left to right, for example index 5 (type 1) to index 6 (type 2), seeks
            // the parent's animation to 16066 ms and schedules its end at 17733 to 19733 ms.
            if (i10 == 1 && detectingTaskInfo2.deviceType == 2) {
                Fragment leftHearingEnhancementFragment = getParentFragment();
                if (leftHearingEnhancementFragment instanceof GoldHearingDetectFragmentV2) {
                    GoldHearingDetectFragmentV2 fragment = (GoldHearingDetectFragmentV2) leftHearingEnhancementFragment;
                    Logger2.d("GoldHearingDetectFragmentV2", "doRightDetectingAnim");
                    if (fragment.animView != null) {
                        fragment.animView.seekTo(16066);
                        if (!fragment.animView.isPlaying()) {
                            fragment.animView.play();
                        }
                        fragment.setMHasStartedVideo(true);
                        fragment.onVideoEndDelayed(17733L, 19733L, true);
                    } else {
                        // If the parent's animView is null, Intrinsics raises
                        // UninitializedPropertyAccessException naming mAnimView.
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAnimView");
                        throw null;
                    }
                }
            }
            // Each new task starts the seek bar back at index 10, the same start index as
            // detectIndex.
            seekBar.updateProgress(10, DETECT_VALUES.size() - 1);
            if (z10) {
                Logger2.d("HearingEnhancementDetectingFragmentV2", "switchToNextTask firstTime, start call mCurrentTaskInfo = " + currentTaskInfo);
                sendDetectInfo(currentTaskInfo);
            } else {
                clickable = false;
                handler.postDelayed(new EarScanRunnable2(this, 0), 50L);
            }
        } else {
            Logger2.d("HearingEnhancementDetectingFragmentV2", "switchToNextTask is null when call function switchToStartNode");
            // Completion needs one map entry per task, 12 here; with fewer, nothing is sent and
            // currentTaskInfo stays null.
            if (detectInfoMap.size() == mTaskCount) {
                Logger2.d("HearingEnhancementDetectingFragmentV2", "hearing enhancement detection complete, start send data to headset");
                // Values are appended without clearing first, so a second pass through this branch
                // would add them again.
                for (Map.Entry<String, HearingDetectInfoDTO> stringHearingDetectInfoDTOEntry : detectInfoMap.entrySet()) {
                    detectInfoList.add(stringHearingDetectInfoDTOEntry.getValue());
                }
                onDetectionComplete(detectInfoList);
            }
        }

        // At index 11 of 12 (11 + 1 >= 12) Next becomes the generate label; onClick then opens the
        // confirm dialog instead of advancing.
        if (currentDetectIndex + 1 >= taskList.size()) {
            nextButton.setText(String.format(" %s ", getString(R.string.melody_common_gold_hearing_detecting_generate_enhancement)));
        }
    }

    /**
     * true only for non-null data that lacks the left or right frequency curve; null data gives
     * false.
     */
    public final boolean isFrequencyDataMissing(HearingEnhanceDataDTO hearingEnhanceDataDTO) {
        return hearingEnhanceDataDTO != null && (hearingEnhanceDataDTO.getFrequencyLeftCurveData() == null || hearingEnhanceDataDTO.getFrequencyRightCurveData() == null);
    }

    /**
     * false whenever ear scan is unsupported; when it is supported the data must be non-null, or
     * getEarScanFrequencyLeftCurveData throws.
     */
    public final boolean isEarScanDataMissing(HearingEnhanceDataDTO hearingEnhanceDataDTO) {
        return viewModel.isEarScanSupported() && (hearingEnhanceDataDTO.getEarScanFrequencyLeftCurveData() == null || hearingEnhanceDataDTO.getEarScanFrequencyRightCurveData() == null);
    }

    public final void sendDetectInfo(DetectingTaskInfo taskInfo) {
        // A null task is ignored. dbValue is whatever dbValue is at the time of the call, -25 by
        // default.
        if (taskInfo == null) {
            return;
        }
        // Builds the step sent to the headset from the task's device type and type plus the
        // current dbValue.
        HearingDetectInfoDTO dto = new HearingDetectInfoDTO();
        dto.setDeviceType(taskInfo.deviceType);
        dto.setType(taskInfo.type);
        dto.setDbValue(dbValue);
        Logger2.d("HearingEnhancementDetectingFragmentV2", "switchCurrentNodeEnhancementInfo :" + dto);
        String address = viewModel.earAddress;
        CompletableFuture startDetecting = HearingEnhancementRepository.getInstance().startDetecting(address, dto);
        int cpuCount = ThreadPools.cpuCount;
        // The result is handled by DiscoveryActionConsumer.SWITCH_NODE on the main-thread
        // executor, and failures are logged through ResponseMapper.
        startDetecting.thenAcceptAsync(DiscoveryActionConsumer.SWITCH_NODE, ThreadPools.MainAndSerialExecutors.mainThreadExecutor).exceptionally(ResponseMapper.logNodeInfoError);
    }

    /**
     * Exactly one of the tips view and the top panel is visible afterwards.
     */
    public final void switchTipsPanel(boolean isShowTips) {
        mTopTips.setVisibility(isShowTips ? View.VISIBLE : View.GONE);
        mTopPanel.setVisibility(isShowTips ? View.GONE : View.VISIBLE);
    }

    /**
     * Only acts when the parent is a GoldHearingDetectFragmentV2; it seeks to 19733 ms, plays if
     * paused, and schedules the end at 21517 to 24534 ms.
     */
    public final void playGeneratingAnim() {
        if (getParentFragment() instanceof GoldHearingDetectFragmentV2) {
            GoldHearingDetectFragmentV2 goldHearingDetectFragment =
                    (GoldHearingDetectFragmentV2) getParentFragment();
            Logger2.d("GoldHearingDetectFragmentV2", "doGeneratingAnim");
            if (goldHearingDetectFragment.animView != null) {
                goldHearingDetectFragment.animView.seekTo(19733);
                if (!goldHearingDetectFragment.animView.isPlaying()) {
                    goldHearingDetectFragment.animView.play();
                }
                goldHearingDetectFragment.onVideoEndDelayed(21517L, 24534L, false);
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAnimView");
                throw null;
            }
        }
    }

    public final void updateProgress() {
        int i10 = currentDetectIndex;
        // currentDetectIndex starts at -1 before the first task, so it is clamped to 0 for the
        // progress bar.
        int max = i10 < 0 ? 0 : i10;
        mProgressBar.setProgress(max);
        int taskCount = mTaskCount;
        // With 12 tasks, indexes 0 to 5 show the left ear label and 6 to 11 the right ear label;
        // at 12 or more the text is left unchanged.
        if (max < taskCount / 2) {
            mDeviceType.setText(activity.getString(R.string.melody_common_gold_hearing_detecting_left_ear));
        } else if (max < taskCount) {
            mDeviceType.setText(activity.getString(R.string.melody_common_gold_hearing_detecting_right_ear));
        }
    }

    public final void refreshDetectFuture() {
        if (mOpEarScanFuture != null) {
            // cancel(true) on the old future does not undo a command already sent; it only stops
            // its chained handlers.
            mOpEarScanFuture.cancel(true);
        }
        // Ear scan mode 0 is sent on every call, and the result goes to
        // DiscoveryActionConsumer.STOP_HEARING_DETECTION.
        mOpEarScanFuture = viewModel.setEarScanMode(viewModel.earAddress, 0);
        mOpEarScanFuture.thenAccept(DiscoveryActionConsumer.STOP_HEARING_DETECTION).exceptionally(HolderFactory.logEarScanModeError);
    }

    /**
     * Resends the current step with the present dbValue; if no step is active, for example index
     * -1 before the first task, it advances and sends the next one.
     */
    public final void resumeDetection() {
        Logger2.d("HearingEnhancementDetectingFragmentV2", new StringBuilder().append("resumeDetection :").append(currentTaskInfo).toString());
        if (currentTaskInfo != null) {
            sendDetectInfo(currentTaskInfo);
        } else {
            switchToNextTask(true);
        }
    }

    /**
     * Views that are still null are skipped; margins follow the current screen mode, which is why
     * onConfigurationChanged calls this again.
     */
    public final void updateLayoutMargins() {
        int start;
        if (mTopTips != null) {
            start = (int) getResources().getDimension(R.dimen.melody_common_all_margin_start);
            // On large screens, in multi-window mode or when the common margin is 0, the tips use
            // their own padding dimension instead.
            if (ActivityLauncher.isLargeScreen(requireContext()) || ActivityLauncher.isInMultiWindow(requireContext()) || start == 0) {
                start = (int) getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_tips_padding_start);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopTips.getLayoutParams();
            layoutParams.leftMargin = start;
            layoutParams.rightMargin = start;
            layoutParams.setMarginStart(start);
            layoutParams.setMarginEnd(start);
        }

        if (mButtonLayout != null) {
            start = (int) getResources().getDimension(R.dimen.melody_common_all_margin_start);
            // The button row falls back to its own padding only when the common margin is 0, and
            // it keeps its top and bottom padding.
            if (start == 0) {
                start = (int) getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_complete_padding_start);
            }
            mButtonLayout.setPadding(start, mButtonLayout.getPaddingTop(), start, mButtonLayout.getPaddingBottom());
        }
    }

    @Override
    public void onClick(View view) {
        // The fast-click guard runs before the clickable check, so rapid taps are dropped even
        // while the buttons are unlocked.
        if (ByteUtil.isFastClick()) {
            Logger2.w("HearingEnhancementDetectingFragmentV2", "click too frequently, return");
            return;
        }

        Logger2.d("HearingEnhancementDetectingFragmentV2", "onClick, mBtnClickable: " + this.clickable + ", getId: " + view.getId());
        // Prev with no current task only logs; otherwise it locks the buttons, pauses and hands
        // the result to CallbackDispatcher mode 10.
        if (view.getId() == R.id.button_prev) {
            if (!this.clickable) {
                return;
            } else {
                Logger2.d("HearingEnhancementDetectingFragmentV2", "click, button_prev");
                if (currentTaskInfo == null) {
                    Logger2.e("HearingEnhancementDetectingFragmentV2", "clickPrev current task is null, return");
                } else {
                    this.clickState = 0;
                    this.clickable = false;
                    pauseCurrentNode().thenAccept(new CallbackDispatcher(this, 10)).exceptionally(ResponseMapper.logHearingPauseError);
                }
            }
        } else if (view.getId() == R.id.button_next) {
            if (!this.clickable) {
                return;
            } else {
                Logger2.d("HearingEnhancementDetectingFragmentV2", "click, button_next, mCurrentDetectIndex = " + this.currentDetectIndex + ", size = " + this.taskList.size());
                // On the last task, Next opens the confirm-generate dialog instead of moving on.
                // Its first click builds the dialog and shows it.
                if (this.currentDetectIndex + 1 >= this.taskList.size()) {
                    // The buttons lock even when the dialog is already showing and nothing new is
                    // shown.
                    this.clickable = false;

                    if (this.currentDialog == null || !this.currentDialog.isShowing()) {
                        if (this.currentDialog == null) {
                            AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(this.activity);
                            builder.setTitleRes(R.string.melody_common_gold_hearing_detecting_generating_enhancement);
                            builder.setMessageRes(R.string.melody_common_gold_hearing_detecting_generating_enhancement_warning);
                            builder.setPositiveButtonRes(R.string.melody_ui_common_cancel, new DetectingDialogClickListener(this, 0));
                            // Confirm is the neutral button with DetectingTaskClickListener mode
                            // 0, and Cancel is the positive one with DetectingDialogClickListener
                            // mode 0.
                            builder.setNeutralButtonRes(R.string.melody_ui_common_confirm, new DetectingTaskClickListener(this, 0));
                            builder.setCancelable(false);
                            this.currentDialog = builder.create();
                            this.currentDialog.show();
                        } else {
                            this.currentDialog.show();
                        }
                    }
                } else if (this.currentDialog == null || !this.currentDialog.isShowing()) {
                    // Before the last task, Next advances only while no confirm dialog is showing.
                    this.moveToNextTask();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Recomputes the margins because isLargeScreen and isInMultiWindow can change with the
        // configuration.
        this.updateLayoutMargins();
    }
}

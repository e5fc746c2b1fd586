/*
 * Runs a hearing-detection flow for one Bluetooth earbud address. It swaps four fragments (intro,
 * detecting, completion and history list) inside one container, and tracks the shown screen in
 * mCurrentState and mCurrentFragment. On creation it reads the address, loads saved history on a
 * background task, and opens the list if history exists or the intro if not. Device notifications
 * reach the main handler through a DeviceInfoListener, where status codes open or update interrupt
 * dialogs, end detection or toggle a tip. A Bluetooth receiver closes the screen when the adapter
 * turns off or this device disconnects, and onDestroy sends a stop command and removes both
 * listeners.
 */
package com.brilanex.onepluspods.settings.functionlist.hearingenhancement;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlalor.twspods.R;
import com.brilanex.onepluspods.AppHandler;
import com.brilanex.onepluspods.CoreManager;
import com.brilanex.onepluspods.OnePlusPodsApp;
import com.brilanex.onepluspods.ResultCallback;
import com.brilanex.onepluspods.bean.FeatureStatus;
import com.brilanex.onepluspods.callback.OperationCallback;
import com.brilanex.onepluspods.manager.DeviceInfoListener;
import com.brilanex.onepluspods.manager.DeviceManager;
import com.brilanex.onepluspods.protocol.commands.CommandResult;
import com.brilanex.onepluspods.settings.functionlist.fitdetection.FitDetectionActivity;
import com.brilanex.onepluspods.settings.functionlist.hearingenhancement.cache.HearingDetectionCache;
import com.brilanex.onepluspods.settings.functionlist.hearingenhancement.cache.HearingDetectionInfo;
import com.brilanex.onepluspods.support.BaseActivity;
import com.brilanex.onepluspods.utils.AppPrefs;
import com.brilanex.onepluspods.utils.Analytics;
import app.utils.IntentUtils;
import com.brilanex.onepluspods.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class HearingEDetectionActivity extends BaseActivity {

    private static final String TAG = "HEDetectionActivity";
    /**
     * 当前detection状态
     */
    private int mCurrentState;
    /**
     * Screen states. mCurrentState is read only by onDetectingStarted, which acts solely while the
     * intro (STATE_PREVIOUS) is shown; the switch methods keep it in step with mCurrentFragment.
     */
    private static final int STATE_PREVIOUS = 0;
    private static final int STATE_DETECTING = 1;
    private static final int STATE_COMPLETE = 2;
    private static final int STATE_LIST = 3;

    /**
     * Delay before the status passed to onDetectingStarted is replayed, giving the asynchronous
     * fragment commit time to run before status handling calls into the detecting fragment.
     */
    private static final int DELAY_MS = 500;

    private String mAddress;

    /**
     * After a save, if more than this many records exist for the address, one non-current record
     * is deleted, so an 11th save normally brings the count back to 10.
     */
    private static final int MAX_HISTORY = 10;

    /**
     * Set when the first history load finds nothing; then leaving detection or the intro finishes
     * the activity instead of showing an empty list.
     */
    private boolean mNoDetectionHistory;

    /**
     * Audio-interrupt dialog and its continue button; non-null only while the dialog is showing,
     * because the dismiss listener clears both fields.
     */
    private AlertDialog mInterruptDialog;
    private Button mInterruptButton;

    /**
     * Wear-interrupt dialog and its continue button, kept and cleared the same way as the audio
     * pair.
     */
    private AlertDialog mWearInterruptDialog;
    private Button mWearInterruptButton;

    public HearingEDetectionActivity() {
        mCurrentState = STATE_PREVIOUS;
    }

    private final DeviceInfoListener mDeviceInfoListener = new DeviceInfoListener() {

        @Override
        public void onNotificationReceived(String address, int type, Object value) {
            // Only events for this activity's address are handled; TextUtils.equals also matches
            // when both addresses are null.
            if (TextUtils.equals(address, mAddress)) {
                // 2: 听力检测状态通知
                if (type != 2) {
                    return;
                }
                // Non-Integer values are ignored; the status is captured and handled later on
                // AppHandler's handler rather than inside the callback.
                if (value instanceof Integer) {
                    int status = (Integer) value;
                    AppHandler.getHandler().post(() -> dealStatus(status));
                    Logger.d(TAG, "onHearingDetectionNotificationReceived status:" + status);
                }
            }
        }

        @Override
        public void onCommandResultReceived(String address, List<CommandResult> result) {
            if (!TextUtils.equals(address, mAddress)) {
                return;
            }
            // Any command result refreshes the completion page, unless
            // FitDetectionActivity.Companion.isDetecting reports true for this address.
            if (mCurrentFragment instanceof HearingECompleteFragment) {
                boolean hearingPersonal = FitDetectionActivity.Companion
                    .isDetecting(mAddress);
                if (hearingPersonal) {
                    return;
                }
                AppHandler.getHandler().post(() -> refreshCompleteFragment());
            }
        }

        private void dealStatus(int status) {
            dealHearingDetectionStatus(status);
        }

        private void refreshCompleteFragment() {
            // Checked again because the shown fragment may have changed between posting and
            // running this task.
            if (!(mCurrentFragment instanceof HearingECompleteFragment)) {
                return;
            }
            HearingECompleteFragment f = (HearingECompleteFragment) mCurrentFragment;
            f.refresh();
        }
    };

    /**
     * Dispatches one device status code. Interrupt (1, 3, 5) and end (7) statuses act only while
     * the detecting fragment is shown, so late statuses after leaving detection are dropped.
     */
    private void dealHearingDetectionStatus(int status) {
        switch (status) {
            // 音频输出中断
            case 1:
            case 3:
                if (!(mCurrentFragment instanceof HearingEDetectingFragment)) {
                    return;
                }
                // A repeated interrupt while the dialog is open only disables continue again,
                // rather than stacking a second dialog.
                if (mInterruptDialog != null) {
                    if (mInterruptButton != null) {
                        mInterruptButton.setEnabled(false);
                    }
                    return;
                }
                // Exceptions from building or showing the dialog are logged and swallowed, so the
                // status then produces no dialog.
                try {
                    mInterruptDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.function_voice_enhancing_audio_output_interrupt_tips)
                            .setPositiveButton(R.string.btn_voice_enhancement_detection_continue,
                                    this::onInterruptContinue)
                            .setNegativeButton(R.string.dialog_exit, this::onInterruptExit)
                            .setOnDismissListener(this::onInterruptDismiss)
                            .setCancelable(false)
                            .create();
                    mInterruptDialog.show();
                    // The positive button is fetched after show(), when AlertDialog has created
                    // its buttons; continue stays disabled until status 2 or 4 arrives.
                    mInterruptButton = mInterruptDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (mInterruptButton != null) {
                        mInterruptButton.setEnabled(false);
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "dealHearingDetectionStatus HearingEnhancementStatusCode.WEAR_STATUS_INTERRUPT throws Exception:" + e.toString());
                }
                break;

            // 音频输出恢复
            case 2:
            case 4:
                // Resume enables continue only when an audio dialog and its button are both held;
                // otherwise the status does nothing.
                if (mInterruptDialog != null && mInterruptButton != null) {
                    mInterruptButton.setEnabled(true);
                    return;
                }
                break;
            // 结束检测
            case 7:
                if (!(mCurrentFragment instanceof HearingEDetectingFragment)) {
                    return;
                }
                finishOrResetDetection();
                break;
            // 佩戴中断
            case 5:
                if (!(mCurrentFragment instanceof HearingEDetectingFragment)) {
                    return;
                }
                if (mWearInterruptDialog != null && mWearInterruptButton != null) {
                    mWearInterruptButton.setEnabled(false);
                    return;
                }
                try {
                    mWearInterruptDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.function_voice_enhancing_wear_interrupt_title)
                            .setPositiveButton(R.string.btn_voice_enhancement_detection_continue,
                                    this::onWearContinue)
                            .setNegativeButton(R.string.onepluspods_update_dialog_cancle,
                                    this::onWearExit)
                            .setOnDismissListener(this::onWearDialogDismiss)
                            .setCancelable(false)
                            .create();
                    mWearInterruptDialog.show();
                    mWearInterruptButton = mWearInterruptDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (mWearInterruptButton != null) {
                        mWearInterruptButton.setEnabled(false);
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "dealHearingDetectionStatus HearingEnhancementStatusCode.WEAR_STATUS_INTERRUPT throws Exception:" + e.toString());
                }
                break;
            // 佩戴恢复
            case 6:
                // Wear resume enables continue whatever fragment is shown, as long as the button
                // reference is still held.
                if (mWearInterruptButton != null) {
                    mWearInterruptButton.setEnabled(true);
                }
                break;
            case 8:
                // Statuses 8 and 9 show and hide the detecting fragment's tip, and are ignored on
                // other screens.
                if (mCurrentFragment instanceof HearingEDetectingFragment) {
                    ((HearingEDetectingFragment) mCurrentFragment).setTipVisible(true);
                }
                break;
            case 9:
                if (mCurrentFragment instanceof HearingEDetectingFragment) {
                    ((HearingEDetectingFragment) mCurrentFragment).setTipVisible(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * initParams
     *
     * @param intent intent
     */
    private void initParams(Intent intent) {
        // This address drives every device query, command and listener filter in the class; it is
        // logged only in masked form.
        mAddress = IntentUtils.getStringExtra(intent, "address");
        Logger.secure(TAG, "initParams " + Logger.mask(mAddress));

        // History loads asynchronously, so no fragment is chosen until onHistoryLoaded runs on the
        // main thread.
        loadDetectionHistory(this::onHistoryLoaded);
    }

    private void onHistoryLoaded(ArrayList<HearingDetectionInfo> historyList) {
        // A null or empty list counts as no history, which sets mNoDetectionHistory and shows the
        // intro without animation.
        if (historyList != null && historyList.size() > 0) {
            // 有历史记录，跳入听力增强列表页
            switchToHearingEnhancementListFragment(true);
        } else {
            mNoDetectionHistory = true;
            // 没有历史记录，跳入听力检测介绍页
            switchToPreviousDetectionFragment(true);
        }
    }

    /**
     * Continue asks the detecting fragment to resume. AlertDialog dismisses itself after a button
     * click, so the dismiss listener then clears the fields.
     */
    private void onInterruptContinue(DialogInterface d, int w) {
        if (mCurrentFragment instanceof HearingEDetectingFragment) {
            ((HearingEDetectingFragment) mCurrentFragment).continueDetection();
        }
    }

    private void onInterruptExit(DialogInterface d, int w) {
        // 退出检测
        finishOrResetDetection();
    }

    /**
     * Clearing these references lets the next interrupt status build a fresh dialog instead of
     * only disabling a stale button.
     */
    private void onInterruptDismiss(DialogInterface d) {
        mInterruptDialog = null;
        mInterruptButton = null;
    }

    private void onWearContinue(DialogInterface d, int w) {
        if (mCurrentFragment instanceof HearingEDetectingFragment) {
            ((HearingEDetectingFragment) mCurrentFragment).continueDetection();
        }
    }

    private void onWearExit(DialogInterface d, int w) {
        finishOrResetDetection();
    }

    private void onWearDialogDismiss(DialogInterface d) {
        mWearInterruptDialog = null;
        mWearInterruptButton = null;
    }

    /**
     * Confirmed exit stops the fragment and sends the stop command. finishOrResetDetection then
     * either finishes or, when history exists, sends stop again and returns to the list.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        if (mCurrentFragment instanceof HearingEDetectingFragment) {
            ((HearingEDetectingFragment) mCurrentFragment).stopDetection();
        }
        stopHearingDetection();
        finishOrResetDetection();

        // Exit counter in the "analytics" preferences: read, incremented and written back with
        // apply, so a stored 2 becomes 3 and is reported as "3".
        SharedPreferences sharedPreferences = OnePlusPodsApp.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        int exitTimes = sharedPreferences.getInt("exitpersonalization", 0);
        exitTimes++;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("exitpersonalization", exitTimes);
        edit.apply();

        Analytics.onEvent("exitpersonalization", "exitdetection", exitTimes + "");
    }

    /**
     * Sends hearing-detection command 2 with zero parameters; success and failure are only logged,
     * with no retry.
     */
    private void stopHearingDetection() {
        Logger.info(TAG, "stopHearingDetection");
        // 2: 停止检测
        CoreManager.getInstance().getDeviceController()
            .sendHearingDetectionCommand(mAddress, 2,
                0, 0, new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.info(TAG, "execute stopHearingDetection success.");
                    }

                    @Override
                    public void onFail(int error) {
                        Logger.d(TAG, "stopHearingDetection fail, status = " + error);
                    }
                });
    }

    /**
     * Target of the delayed post in onDetectingStarted, forwarding to the normal status handling.
     */
    private void dealStatusDelayed(int status) {
        dealHearingDetectionStatus(status);
    }

    // --------------- fragment 切换相关的函数 START ----------------

    /**
     * 切换到检测界面
     */
    private void switchToDetectingFragment() {
        Logger.trace(TAG, "switchToDetectingFragment");
        // Unlike the other switches, this always creates a new detecting fragment instead of
        // reusing one by tag.
        HearingEDetectingFragment fragment = new HearingEDetectingFragment();
        fragment.setArguments(getArgumentsBundle());
        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(com.ixlalor.twspods.R.id.main_content, fragment, "HearingEDetectingFragment")
                .commit();
        // State and fragment are recorded immediately, before the commit executes, so status
        // checks that follow already see the detecting screen.
        mCurrentState = STATE_DETECTING;
        mCurrentFragment = fragment;
    }

    /**
     * 切换到列表界面
     *
     * @param noAnim 是否有动画
     */
    private void switchToHearingEnhancementListFragment(boolean noAnim) {
        Logger.trace(TAG, "switchToHearingEnhancementListFragment");
        // Resets the "detection_list_data" extra on the activity intent to null before the list is
        // shown.
        getIntent().putParcelableArrayListExtra("detection_list_data", null);
        // Forces queued commits to run so findFragmentByTag sees any list fragment that is already
        // added.
        getSupportFragmentManager().executePendingTransactions();
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("HearingEListFragment");
        Fragment f = fragment;
        if (!(fragment instanceof HearingEListFragment)) {
            f = new HearingEListFragment();
        }
        f.setArguments(getArgumentsBundle());
        int animCode = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
        // onHistoryLoaded passes true for the first screen; switchToListFragment passes false, so
        // later returns animate.
        if (noAnim) {
            animCode = FragmentTransaction.TRANSIT_NONE;
        }
        getSupportFragmentManager().beginTransaction().setTransition(animCode)
                .replace(com.ixlalor.twspods.R.id.main_content, f, "HearingEListFragment")
                .commit();
        mCurrentState = STATE_LIST;
        mCurrentFragment = f;
    }

    /**
     * 退出检测或者重新检测
     */
    public void finishOrResetDetection() {
        // 无检测历史记录时，返回到首页
        if (mNoDetectionHistory) {
            // With no history the activity simply finishes; the stop command is then sent from
            // onDestroy.
            finish();
        } else {
            // Open interrupt dialogs are dismissed and cleared before the stop command and the
            // switch to the list.
            if (mInterruptDialog != null) {
                mInterruptDialog.dismiss();
                mInterruptDialog = null;
            }
            if (mWearInterruptDialog != null) {
                mWearInterruptDialog.dismiss();
                mWearInterruptDialog = null;
            }
            stopHearingDetection();
            switchToListFragment();
        }
    }

    /**
     * Called when detection begins. It switches screens only from the intro, then replays the
     * given status after DELAY_MS so it is handled against the new fragment.
     */
    public void onDetectingStarted(int status) {
        if (mCurrentState != STATE_PREVIOUS) {
            // 当前状态不是previous detection，不处理
            return;
        }
        switchToDetectingFragment();
        AppHandler.getHandler().postDelayed(() -> dealStatusDelayed(status), DELAY_MS);
    }

    /**
     * 切换到声音检测首页界面
     *
     * @param noAnim 是否无动画
     */
    public void switchToPreviousDetectionFragment(boolean noAnim) {
        Logger.trace(TAG, "switchToPreviousDetectionFragment");
        final Fragment fragment = getSupportFragmentManager()
            .findFragmentByTag("PreviousHearingDetectionFragment");
        Fragment f = fragment;
        // Reuses a fragment already registered under the tag, otherwise creates a new one; the
        // same pattern is used for the list and completion screens.
        if (!(fragment instanceof PreviousHearingDetectionFragment)) {
            f = new PreviousHearingDetectionFragment();
        }
        f.setArguments(getArgumentsBundle());
        int animCode = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
        if (noAnim) {
            animCode = FragmentTransaction.TRANSIT_NONE;
        }
        getSupportFragmentManager().beginTransaction().setTransition(animCode)
            .replace(com.ixlalor.twspods.R.id.main_content, f, "PreviousHearingDetectionFragment")
            .commit();
        mCurrentState = STATE_PREVIOUS;
        mCurrentFragment = f;
    }

    /**
     * 切换到结果列表界面
     */
    public void switchToListFragment() {
        switchToHearingEnhancementListFragment(false);
    }

    /**
     * 切换到完成界面并展示结果
     */
    public void switchToDetectionCompleteFragment(int position,
            HearingDetectionInfo info, boolean justDetecting) {
        Logger.trace(TAG, "switchToDetectionCompleteFragment");
        // A null result is ignored and the current screen stays.
        if (info == null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager()
            .findFragmentByTag("HearingECompleteFragment");
        Fragment f = fragment;
        if (!(fragment instanceof HearingECompleteFragment)) {
            f = new HearingECompleteFragment();
        }
        f.setArguments(getArgumentsBundle());

        // Position, result and the just-detecting flag are stored on the activity's intent, not in
        // the fragment arguments.
        getIntent().putExtra("detection_id", position);
        getIntent().putExtra("detection_info", info);
        getIntent().putExtra("just_detecting", justDetecting);

        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(com.ixlalor.twspods.R.id.main_content, f, "HearingECompleteFragment")
                .commit();
        mCurrentState = STATE_COMPLETE;
        mCurrentFragment = f;
    }

    // --------------- fragment 切换相关的函数 END ----------------

    public boolean isFeatureEnabled() {
        // Returns true only when the first feature status with type 11 has value 1; a missing
        // list, no type-11 entry or any other value gives false.
        boolean enabled = false;
        List<FeatureStatus> features = DeviceManager.getInstance().getFeatureStatus(mAddress);
        if (null != features) {
            // 查找类型为11的状态，值为1表示开启
            for (FeatureStatus featureStatus : features) {
                if (11 != featureStatus.getType()) {
                    continue;
                }
                enabled = featureStatus.getValue() == 1;
                break;
            }
        }
        return enabled;
    }

    /**
     * 获取个性化的历史记录。
     */
    public void loadDetectionHistory(
            final ResultCallback<ArrayList<HearingDetectionInfo>> callback) {
        // The cache query runs in the background, and the callback runs on the main thread in
        // onPostExecute; a null callback discards the result.
        new AsyncTask<Void, Void, ArrayList<HearingDetectionInfo>>() {

            @Override
            protected ArrayList<HearingDetectionInfo> doInBackground(Void... v) {
                return HearingDetectionCache.getInstance()
                        .queryByAddress(mAddress);
            }

            @Override
            protected void onPostExecute(ArrayList<HearingDetectionInfo> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.execute();
    }

    /**
     * 保存个性化数据。
     * <p>
     * 个性化的历史记录数量有最大上限，超过上限则删除最后一条非当前使用的记录。
     *
     * @param detectionInfo 个性化数据
     */
    public void saveDetectionData(final HearingDetectionInfo detectionInfo) {
        // Null input is ignored. Otherwise saving, trimming, naming and a second save all run on
        // one background task.
        if (detectionInfo == null) {
            return;
        }
        Logger.secure(TAG, "saveDetectionData " + detectionInfo
                .toString());
        new AsyncTask<Void, Void, Long>() {

            @Override
            protected Long doInBackground(Void... v) {
                Long id = HearingDetectionCache.getInstance()
                        .save(detectionInfo);
                List<HearingDetectionInfo> history = HearingDetectionCache.getInstance()
                        .queryByAddress(mAddress);

                // 超过10条时删除一条结果
                if (history != null && history.size() > MAX_HISTORY) {
                    HearingDetectionInfo earliestHistory = null;
                    // 获取当前使用的结果
                    HearingDetectionInfo current = DeviceManager.getInstance()
                            .getCurrentDetectionInfo(mAddress);
                    // Without current detection info for the address, nothing is deleted, so the
                    // count can stay above the limit.
                    if (current != null) {
                        // 从后往前寻找第一条非当前结果
                        for (int i = history.size() - 1; i >= 0; i--) {
                            if (!TextUtils
                                .equals(history.get(i)
                                    .getKey(), current.getKey())) {
                                earliestHistory = history.get(i);
                                HearingDetectionCache.getInstance().delete(earliestHistory);
                                break;
                            }
                        }
                        if (earliestHistory != null) {
                            // The deleted record is also removed from the local list, so name
                            // generation sees the trimmed history.
                            history.remove(earliestHistory);
                        }
                    }
                }

                //为记录设置默认名字
                if (TextUtils.isEmpty(detectionInfo.getLocalIndex())) {
                    String name = DetectionNameHelper
                            .generateName(history, detectionInfo);
                    detectionInfo.setLocalIndex(name);
                }
                HearingDetectionCache.getInstance()
                        .save(detectionInfo);

                return id;
            }
        }.execute();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initParams runs before the listener is added, so mAddress is set before notifications
        // are filtered against it.
        super.onCreate(savedInstanceState);
        initParams(getIntent());
        DeviceManager.getInstance()
            .addListener(mDeviceInfoListener);
        IntentFilter intentFilter = new IntentFilter(
                BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // One receiver handles both adapter state changes and connection state changes.
        registerReceiver(mBluetoothReceiver, intentFilter);

        // Requests audio recording permission with request code 10001 if it is not yet granted;
        // the result is not handled in this class.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            AppPrefs.requestRecordPermission(this, 10001);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stop command is sent on every destroy, even if no detection ran.
        stopHearingDetection();
        DeviceManager.getInstance().removeListener(mDeviceInfoListener);
        unregisterReceiver(mBluetoothReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Outside active detection, a new intent reloads the address and history and chooses the
        // screen again; during detection it is ignored so the running test is not replaced.
        if (!(mCurrentFragment instanceof HearingEDetectingFragment)) {
            initParams(getIntent());
        }
    }



    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing state extra defaults to STATE_TURNING_OFF, so it also finishes the
                // activity.
                int blueState = intent
                        .getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF);
                if (BluetoothAdapter.STATE_OFF == blueState
                        || BluetoothAdapter.STATE_TURNING_OFF == blueState) {
                    finish();
                }
            } else if (intent.getAction()
                    .equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                // Only disconnecting or disconnected events for this activity's device close it; a
                // missing state extra defaults to ERROR and is ignored.
                int connectStatus = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
                if (connectStatus == BluetoothAdapter.STATE_DISCONNECTING
                        || connectStatus == BluetoothAdapter.STATE_DISCONNECTED) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null && mAddress.equals(device.getAddress())) {
                        finish();
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back while detecting asks for confirmation. On the intro it finishes or returns to the
        // list depending on history, the list finishes, the completion screen refreshes and
        // returns to the list, and anything else finishes.
        if (mCurrentFragment instanceof HearingEDetectingFragment) {
            showExitDialog();
        } else if (mCurrentFragment instanceof PreviousHearingDetectionFragment) {
            if (mNoDetectionHistory) {
                finish();
            } else {
                switchToListFragment();
            }
        } else if (mCurrentFragment instanceof HearingEListFragment) {
            finish();
        } else if (mCurrentFragment instanceof HearingECompleteFragment) {
            ((HearingECompleteFragment) mCurrentFragment).refresh();
            switchToListFragment();
        } else {
            finish();
        }
    }

    private void showExitDialog() {
        // Exit is the neutral button and runs onExitConfirmed; cancel has no listener and only
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(com.ixlalor.twspods.R.string.hearing_e_exit_detecting)
                .setNeutralButton(com.ixlalor.twspods.R.string.dialog_exit, this::onExitConfirmed)
                .setNegativeButton(com.ixlalor.twspods.R.string.onepluspods_update_dialog_cancle, null)
                .create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item behaves like back; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}

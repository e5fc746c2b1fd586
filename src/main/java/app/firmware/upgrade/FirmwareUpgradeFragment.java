/*
 * onCreateView builds the layout in code. onViewCreated reads the device from the activity's
 * intent, wires the button and switch, and observes the earphone as OtaEarphoneInfo, the upgrade
 * state and the download progress. checkFirmware asks the repository and shows the answer no
 * sooner than 1.5 s after the check began. The button then checks again, or in state 2 connects
 * the command link and calls startUpgrade. mState gates the button and the progress updates, and
 * all delayed work runs on one main-thread Handler that onDestroyView clears.
 */
package app.firmware.upgrade;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;

import app.firmware.FirmwareRepository;
import app.firmware.OtaSwitchManager;
import app.renmezo.connect.RenmeZoConnectSppManager;
import app.utils.Logger2;
import app.zaldario.SwitchCheckListener;
import com.garberex.appcompat.progressbar.COUIInstallLoadProgress;
import com.ixlalor.twspods.R;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import earphone.ota.OtaEarphoneInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The firmware upgrade screen of one earphone (intent extra device_mac_info): it shows the current
 * version, checks the server for a newer one, downloads and installs it with a progress bar, and
 * holds the auto-upgrade switch. States: 0 up to date, 1 check failed, 2 new version found,
 * 3 upgrading, 4 upgrade failed, 5 upgraded.
 */
public class FirmwareUpgradeFragment extends Fragment {
    public static final int DEFAULT_VALUE = 0;
    public static final int SWITCH_OFF = 0;
    private static final String TAG = "FirmwareUpgradeFragment";

    public String mDeviceAddress;
    public String mDeviceName;
    public FirmwareUpgradeViewModel mViewModel;
    public OtaEarphoneInfo mEarphone;
    public FirmwareDTO mLatestFirmware;
    /**
     * The firmware an upgrade was started with, kept apart from mLatestFirmware, which a later
     * check may replace.
     */
    public FirmwareDTO mPendingFirmware;
    public String mTargetVersion;
    public boolean mHasNewVersion;
    /**
     * Reset by each check and set once the server's answer has been handled.
     */
    public boolean mResponseReceived;
    public int mState;
    /**
     * Uptime in ms when the current check or upgrade began; runAfterMinDelay counts the minimum
     * display time from it.
     */
    public long mCheckStartTime;
    /** The lowest battery level, in percent, at which the earphones accept an upgrade. */
    public int mMinOtaBattery = 20;

    public Button mButtonAction;
    public COUIInstallLoadProgress mUpgradeProgress;
    public EffectiveAnimationView mAnimView;
    public TextView mCurrentVersion;
    public TextView mVersionTips;
    public SwitchCompat mSwitchView;
    public Dialog mLoadingDialog;
    /**
     * Bound to the main looper, so everything posted through it may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Shows that the server has no newer firmware. */
    public static class ShowNoNewVersionTask implements Function0<Unit> {
        private final FirmwareUpgradeFragment fragment;

        public ShowNoNewVersionTask(FirmwareUpgradeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Unit invoke() {
            // Skips the update once the fragment has left its activity or the activity is
            // finishing.
            if (this.fragment.isAttachedAndActive()) {
                this.fragment.showAlreadyNewVersion(null, false);
                this.fragment.setCurrentState(0);
            }
            return Unit.INSTANCE;
        }
    }

    /** Shows that the server could not be asked. */
    public static class ShowRequestErrorTask implements Function0<Unit> {
        private final FirmwareUpgradeFragment fragment;

        public ShowRequestErrorTask(FirmwareUpgradeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Unit invoke() {
            if (this.fragment.isAttachedAndActive()) {
                this.fragment.showErrorTipsById(R.string.melody_common_firmware_upgrade_request_error);
            }
            return Unit.INSTANCE;
        }
    }

    /** Once the command link is up (result 0) the upgrade starts. */
    public static class SppConnectListener implements RenmeZoConnectSppManager.DirectConnectCallback {
        private final FirmwareUpgradeFragment fragment;

        public SppConnectListener(FirmwareUpgradeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onStart(String address) {
        }

        @Override
        public void onConnectResult(String address, int reason) {
            // Any reason other than 0 counts as a failed connection and shows the generic error;
            // once the fragment is gone, neither branch runs.
            if (reason == 0 && this.fragment.isAttachedAndActive()) {
                this.fragment.startUpgrade();
            } else if (this.fragment.isAttachedAndActive()) {
                this.fragment.showErrorTipsById(R.string.melody_common_firmware_upgrade_custom_error);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are kept in fields because later states change their visibility and text.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        this.mAnimView = new EffectiveAnimationView(inflater.getContext());
        this.mCurrentVersion = new TextView(inflater.getContext());
        this.mVersionTips = new TextView(inflater.getContext());
        this.mVersionTips.setVisibility(View.GONE);
        this.mButtonAction = new Button(inflater.getContext());
        this.mUpgradeProgress = new COUIInstallLoadProgress(inflater.getContext());
        // INVISIBLE keeps the progress bar's 120 px of space, so the layout does not jump when the
        // bar appears.
        this.mUpgradeProgress.setVisibility(View.INVISIBLE);
        this.mUpgradeProgress.addOnLayoutChangeListener(new ProgressLayoutListener(this));
        this.mSwitchView = new SwitchCompat(inflater.getContext());
        this.mSwitchView.setText(R.string.melody_common_firmware_auto_upgrade);
        root.addView(this.mAnimView);
        root.addView(this.mCurrentVersion);
        root.addView(this.mVersionTips);
        root.addView(this.mButtonAction);
        root.addView(this.mUpgradeProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        root.addView(this.mSwitchView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The device comes from the hosting activity's intent, not from fragment arguments, so the
        // activity must be started with device_mac_info.
        Intent intent = requireActivity().getIntent();
        this.mDeviceAddress = intent.getStringExtra("device_mac_info");
        this.mDeviceName = intent.getStringExtra("device_name");
        // Scoped to this fragment, so the view model survives rotation but not the removal of the
        // fragment.
        this.mViewModel = new ViewModelProvider(this).get(FirmwareUpgradeViewModel.class);
        this.mButtonAction.setOnClickListener(v -> onActionClick());
        this.mSwitchView.setOnCheckedChangeListener(new SwitchCheckListener(this, 1));
        // The button gets its text and is enabled before any data arrives; with no address the
        // screen stops here, in that state.
        setCurrentState(0);
        if (this.mDeviceAddress == null) {
            return;
        }
        DeviceVersionChangedHandler versionHandler = new DeviceVersionChangedHandler(this);
        // A null DTO maps to null and the observer drops it, so versionHandler sees only real
        // earphone info.
        Transformations.map(EarphoneRepository.getInstance().getEarphoneLiveData(this.mDeviceAddress), dto -> dto == null ? null : new OtaEarphoneInfo(dto))
                .observe(getViewLifecycleOwner(), info -> {
                    if (info != null) {
                        versionHandler.invoke(info);
                    }
                });
        FirmwareUpgradeStateHandler stateHandler = new FirmwareUpgradeStateHandler(this);
        // The observers use the view lifecycle owner, so they stop in onDestroyView and a
        // recreated view does not collect duplicate observers.
        this.mViewModel.getUpgradeStateLiveData(this.mDeviceAddress).observe(getViewLifecycleOwner(), stateHandler::invoke);
        DownloadProgressHandler progressHandler = new DownloadProgressHandler(this);
        this.mViewModel.getUpgradeStatusData().observe(getViewLifecycleOwner(), progressHandler::invoke);
        checkFirmware();
    }

    /** Asks the server for the newest firmware of the connected earphones. */
    public void checkFirmware() {
        EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(this.mDeviceAddress);
        // With no earphone in the repository no request is made and the screen keeps its current
        // state.
        if (earphone == null) {
            return;
        }
        // Stored before the request, so the 1.5 s minimum counts from when the check began, not
        // from when the answer came.
        this.mCheckStartTime = SystemClock.uptimeMillis();
        this.mResponseReceived = false;
        // The Handler's post serves as the executor, so the answer reaches the main thread and
        // then waits out the rest of 1500 ms; an answer after 400 ms is shown 1100 ms later.
        FirmwareDtoHandler found = new FirmwareDtoHandler(this);
        ((FirmwareRepository) OtaSwitchManager.getInstance()).requestFirmwareInfoForEarphone(earphone)
                .thenAcceptAsync(dto -> runAfterMinDelay(this.mCheckStartTime, 1500L, () -> {
                    found.invoke(dto);
                    return Unit.INSTANCE;
                }), this.mHandler::post)
                .exceptionally(new ErrorCallback(this, 0)::apply);
    }

    /** The button checks again, or starts the upgrade of the version found. */
    private void onActionClick() {
        // In state 2 a click first connects the command link, and SppConnectListener starts the
        // upgrade only if that succeeds. In state 3 a click does nothing, and in any other state
        // it checks again.
        if (this.mState == 2) {
            RenmeZoConnectSppManager.INSTANCE.connectSpp(this.mDeviceAddress, 111, true, true, new SppConnectListener(this));
        } else if (this.mState != 3) {
            checkFirmware();
        }
    }

    /** Downloads and installs the version found; the view model's status data carries the progress. */
    public void startUpgrade() {
        FirmwareDTO firmware = this.mLatestFirmware;
        // Only a version found by the last check can be installed; without one nothing happens and
        // the state stays as it is.
        if (firmware == null) {
            return;
        }
        this.mPendingFirmware = firmware;
        this.mTargetVersion = firmware.getSoftwareVersion();
        this.mCheckStartTime = SystemClock.uptimeMillis();
        setCurrentState(3);
        // Keeps the screen on from here until clearKeepScreenOnFlag removes the window flag.
        addKeepScreenOnFlag();
        // Progress reaches the screen through the view model's status data, which
        // onDownloadProgress shows; a failed future goes to an ErrorCallback.
        OtaSwitchManager.getInstance().startUpgrade(this.mDeviceAddress, firmware, firmware.getHardwareVersion(), new UpgradeViewModelCallback(this.mViewModel))
                .exceptionally(new ErrorCallback(this, 1)::apply);
    }

    /** The server's answer: a newer firmware is offered, none means the earphones are up to date. */
    public void onFirmwareVersionFound(FirmwareDTO firmware, boolean retry) {
        this.mResponseReceived = true;
        this.mLatestFirmware = firmware;
        String current = getEarphoneVersion(this.mEarphone);
        // A new version needs both a firmware and the earphones' own version, and the two must
        // differ: running 1.0.5 and offered 1.0.6 is new, while missing earphone info counts as up
        // to date.
        this.mHasNewVersion = firmware != null && current != null && !current.equals(firmware.getSoftwareVersion());
        Logger2.d(TAG, "onFirmwareVersionFound hasNew=" + this.mHasNewVersion + " retry=" + retry);
        if (!this.mHasNewVersion) {
            // A null firmware also lands here, so no offer reads as up to date.
            showAlreadyNewVersion(firmware, retry);
            setCurrentState(0);
            return;
        }
        this.mVersionTips.setVisibility(View.VISIBLE);
        this.mVersionTips.setText(firmware.getUpdateInfo());
        setCurrentState(2);
    }

    public void showAlreadyNewVersion(FirmwareDTO firmware, boolean retry) {
        // Clears the flag here too, because ShowNoNewVersionTask calls this method without going
        // through onFirmwareVersionFound.
        this.mHasNewVersion = false;
        this.mVersionTips.setVisibility(View.VISIBLE);
        this.mVersionTips.setText(R.string.melody_common_firmware_is_latest);
    }

    public void showErrorTipsById(int resId) {
        showErrorTips(getString(resId));
    }

    public void showErrorTips(String tips) {
        this.mVersionTips.setVisibility(View.VISIBLE);
        this.mVersionTips.setText(tips);
        // Hides the progress bar and shows the button again, so the user can retry; mState is left
        // unchanged.
        this.mUpgradeProgress.setVisibility(View.INVISIBLE);
        this.mButtonAction.setVisibility(View.VISIBLE);
    }

    /** Sets the state and the action button's text for it. */
    public void setCurrentState(int state) {
        this.mState = state;
        // Only state 2 offers the upgrade; in every other state the button checks for updates.
        this.mButtonAction.setText(state == 2 ? R.string.melody_common_firmware_upgrade_now : R.string.melody_common_firmware_check_update);
        // Disabled while upgrading (3) and after success (5), so a second upgrade cannot start.
        this.mButtonAction.setEnabled(state != 3 && state != 5);
        // State 3 leaves the visibility alone, because onDownloadProgress hides the button once
        // progress arrives.
        if (state != 3) {
            this.mButtonAction.setVisibility(View.VISIBLE);
        }
    }

    public String getEarphoneVersion(OtaEarphoneInfo earphone) {
        if (earphone == null) {
            return null;
        }
        return EarphoneHelper.getSoftwareVersion(earphone.getMacAddress(), earphone.getDeviceVersionList());
    }

    public static void onDownloadProgress(FirmwareUpgradeFragment fragment, int progress) {
        // Progress that arrives in any state but 3, for example after the screen returned to state
        // 0, is ignored so the button stays visible.
        if (fragment.mState != 3 || !fragment.isAttachedAndActive()) {
            return;
        }
        fragment.mButtonAction.setVisibility(View.INVISIBLE);
        fragment.mUpgradeProgress.setVisibility(View.VISIBLE);
        fragment.mUpgradeProgress.setProgress(progress);
        fragment.mUpgradeProgress.setText(fragment.getString(R.string.melody_common_firmware_downloading, progress));
    }

    /** Runs the task no sooner than minDelay ms after start (uptime), so a fast answer does not flash. */
    public void runAfterMinDelay(long start, long minDelay, Function0<Unit> task) {
        // Clamped at 0 once minDelay has passed: start 10,000 and minDelay 1,500 give 1,100 ms at
        // 10,400 and 0 at 12,000.
        long delay = Math.max(0L, start + minDelay - SystemClock.uptimeMillis());
        // Posted on the main Handler, so onDestroyView can remove it before it runs.
        this.mHandler.postDelayed(task::invoke, delay);
    }

    public boolean isAttachedAndActive() {
        // Turns false as soon as removal starts, so callbacks that arrive while the fragment is
        // leaving make no UI change.
        return isAdded() && !isRemoving() && getActivity() != null && !getActivity().isFinishing();
    }

    public void addKeepScreenOnFlag() {
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void clearKeepScreenOnFlag() {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every callback queued on mHandler at this moment, including delayed check
        // answers.
        this.mHandler.removeCallbacksAndMessages(null);
        // Dismissed together with the view, so the loading dialog does not outlive the screen.
        if (this.mLoadingDialog != null) {
            this.mLoadingDialog.dismiss();
        }
    }
}

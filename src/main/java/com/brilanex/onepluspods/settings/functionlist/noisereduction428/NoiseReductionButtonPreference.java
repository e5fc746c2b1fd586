/*
 * Preference row with four buttons and no seek bar, each mapping to a protocol mode value (zero to
 * 8, first to 4, second to 1, third to 2), which the same one-per-second send cycle delivers to
 * the device at the info bus address. Binding sets attached, creates the handler and syncs from
 * the device. Clicks call applyMode and then scheduleModeSend, and device callbacks refresh the
 * row only once more than a second has passed since the last touch. Unlike the seek bar row, it
 * writes nothing to shared preferences and logs no analytics events.
 */
package com.brilanex.onepluspods.settings.functionlist.noisereduction428;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.ixlalor.common.FeatureUtils;
import com.ixlalor.twspods.R;
import com.brilanex.onepluspods.AppHandler;
import com.brilanex.onepluspods.CoreManager;
import com.brilanex.onepluspods.OnePlusPodsApp;
import com.brilanex.onepluspods.utils.ConnectionUtils;
import com.brilanex.onepluspods.utils.Logger;
import com.brilanex.onepluspods.utils.CommandUtils;
import com.brilanex.onepluspods.utils.ToastUtils;
import com.brilanex.onepluspods.utils.VibratorUtils;
import com.brilanex.onepluspods.protocol.commands.NoiseReductionStatus;
import com.brilanex.onepluspods.settings.functionlist.noisereduction.NoiseReductionInfoBus;
import com.brilanex.onepluspods.device.DeviceInfoListener;
import com.brilanex.onepluspods.device.DeviceManager;

public class NoiseReductionButtonPreference extends Preference implements View.OnClickListener {
    private static final String LOG_TAG = "NoiseReductionButtonPreference428";

    /**
     * Button indices that applyMode turns into protocol mode values.
     */
    public static final int STATE_ZERO = 0;
    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;
    public static final int STATE_THIRD = 3;

    private NoiseReduction428ModeController modeController = new NoiseReduction428ModeController();

    private Handler handler;

    private NoiseReductionStatus currentStatus;

    private NoiseReductionInfoBus infoBus;

    private Runnable pendingRunnable;
    private Integer pendingMode;
    private boolean pending;

    /**
     * Time of the last click, so a device echo within DEBOUNCE_MS of it is ignored.
     */
    private long lastTouchTime;
    private static final int RESPONSE_DELAY_MS = 1000;
    private static final int DEBOUNCE_MS = 1000;

    private int mode;

    private static final int VIBRATION_REQUEST_CODE = 1014;

    private boolean attached = false;

    private Vibrator vibrator;

    /**
     * Logs each callback with whether the debounce window has passed, then posts the refresh to
     * AppHandler's handler.
     */
    private final DeviceInfoListener deviceListener = new DeviceInfoListener() {
        @Override
        public void onNoiseReductionInfoChanged(String address, NoiseReductionStatus info) {
            Logger.logDebug(LOG_TAG, "onNoiseReductionInfoChanged, info: "
                    + info + ", at least 1 second: " + (SystemClock.elapsedRealtime() - lastTouchTime > DEBOUNCE_MS));
            AppHandler.getHandler().post(() -> refreshIfStale());
        }

        private void refreshIfStale() {
            if (SystemClock.elapsedRealtime() - lastTouchTime > DEBOUNCE_MS) {
                refreshFromDevice();
            }
        }
    };

    public NoiseReductionButtonPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NoiseReductionButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoiseReductionButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoiseReductionButtonPreference(Context context) {
        super(context);
    }

    /**
     * Builds a fresh status with mode type 1, sub type 1 and the current mode. It stores and sends
     * the status only when the device service exists; otherwise the call only drops it.
     */
    private void confirmAndTakeEffect() {
        NoiseReductionStatus info = new NoiseReductionStatus();
        info.setModeType(1);
        info.setSubType(1);
        CommandUtils.setModeOnStatus(info, mode);
        if (CoreManager.getInstance().getDeviceService() != null) {
            Logger.logDebug(LOG_TAG, "confirmAndTakeEffect, current info: " + info);
            DeviceManager.getInstance().saveStatus(infoBus.getAddress(), info);
            CoreManager.getInstance().getDeviceService().sendStatusCommand(infoBus.getAddress(), info, null);
        }
    }

    /**
     * Coalesces clicks: during a running cycle only pendingMode is replaced, so the newest choice
     * is the one sent next.
     */
    private void scheduleModeSend() {
        if (pending) {
            pendingMode = mode;
        } else {
            pending = true;
            pendingMode = mode;

            pendingRunnable = this::flushPendingMode;
            handler.post(pendingRunnable);
        }
    }

    private boolean isSeekBarAvailable() {
        return isEnabled() && getParent() != null && getParent().isEnabled();
    }

    /**
     * Sends one queued mode per tick and re-posts itself a second later; a tick with nothing
     * queued clears pending and ends the cycle.
     */
    private void flushPendingMode() {
        if (pendingMode != null) {
            mode = pendingMode;
            confirmAndTakeEffect();
            pendingMode = null;

            handler.postDelayed(pendingRunnable, RESPONSE_DELAY_MS);
        } else {
            pending = false;
        }
    }

    /**
     * The controller is updated for any state, but mode changes only for the four known states.
     * Example: STATE_THIRD sets mode 2.
     */
    private void applyMode(int state) {
        modeController.setActiveMode(state);
        modeController.updateIndicator(state);
        if (state == STATE_SECOND) {
            mode = 1;
        } else if (state == STATE_THIRD) {
            mode = 2;
        } else if (state == STATE_FIRST) {
            mode = 4;
        } else if (state == STATE_ZERO) {
            mode = 8;
        }
    }

    /**
     * Feedback for tapping a button that needs a connection while disconnected: a vibration
     * pattern or a 150 ms buzz, then a toast.
     */
    private void vibrateOrToast() {
        Context context = OnePlusPodsApp.getAppContext();
        if (FeatureUtils.isSupported("OP_FEATURE_X_LINEAR_VIBRATION_MOTOR")) {
            if (VibratorUtils.hasVibrationPermission(context, VIBRATION_REQUEST_CODE)) {
                VibratorUtils.vibratePattern(context, vibrator, VIBRATION_REQUEST_CODE, 80, 50, 2);
            }
        } else {
            vibrator.vibrate(150L);
        }
        ToastUtils.showToast(R.string.function_compactness_detect_no_device);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        attached = true;

        modeController.bindView(holder, this);
        vibrator = (Vibrator) OnePlusPodsApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Created on bind, so scheduleModeSend can't be used before the row is shown.
        handler = new Handler();

        refreshFromDevice();
    }

    @Override
    public void onClick(View v) {
        // The zero and first buttons require a connection; the second and third send without any
        // check.
        lastTouchTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.avatar_frame_first:
            case R.id.state_text_first:
                if (ConnectionUtils.isConnected(infoBus.getAddress())) {
                    applyMode(STATE_FIRST);
                    scheduleModeSend();
                } else {
                    vibrateOrToast();
                }
                break;
            case R.id.avatar_frame_second:
            case R.id.state_text_second:
                applyMode(STATE_SECOND);
                scheduleModeSend();
                break;
            case R.id.avatar_frame_third:
            case R.id.state_text_third:
                applyMode(STATE_THIRD);
                scheduleModeSend();
                break;
            case R.id.avatar_frame_zero:
            case R.id.state_text_zero:
                if (ConnectionUtils.isConnected(infoBus.getAddress())) {
                    applyMode(STATE_ZERO);
                    scheduleModeSend();
                } else {
                    vibrateOrToast();
                }
                break;
            default:
                break;
        }
    }

    public void registerDeviceListener() {
        DeviceManager.getInstance().addListener(deviceListener);
    }

    /**
     * After the listener is removed, the row is synced once with the current status.
     */
    public void unregisterDeviceListener() {
        DeviceManager.getInstance().removeListener(deviceListener);
        refreshFromDevice();
    }

    public void setInfoBus(NoiseReductionInfoBus infoBus) {
        Logger.logDebug(LOG_TAG, "setInfoBus, info: " + infoBus);
        this.infoBus = infoBus;
    }

    /**
     * Checks the status in priority order: transparency, ANC, off, high. Example: isOff gives
     * STATE_FIRST and mode 4. A status that matches none of these, such as low, leaves the buttons
     * and mode untouched.
     */
    public void refreshFromDevice() {
        if (!attached || !isSeekBarAvailable()) {
            return;
        }
        currentStatus = DeviceManager.getInstance().getStatus(infoBus.getAddress());
        if (currentStatus == null) {
            return;
        }
        if (currentStatus.isTransparency()) {
            applyMode(STATE_SECOND);
        } else if (currentStatus.isAnc()) {
            applyMode(STATE_THIRD);
        } else if (currentStatus.isOff()) {
            applyMode(STATE_FIRST);
        } else if (currentStatus.isHigh()) {
            applyMode(STATE_ZERO);
        }
    }

}

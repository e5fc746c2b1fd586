/*
 * Preference row with three buttons and a three-position seek bar that turns taps and seek bar
 * releases into a noise-reduction status command for the device whose address comes from the info
 * bus. The first button enables the seek bar, whose off, low and high positions become mode values
 * 4, 16 and 8; the second and third buttons send mode values 1 and 2. onBindViewHolder wires the
 * views and then calls refreshFromDevice, which reads the device status and calls applyMode to
 * update the mode controller and the mode field. onClick and the seek bar listener set the mode
 * and call scheduleModeSend, which posts flushPendingMode so at most one command is sent per
 * second. setInfoBus must be called before binding, because nearly every method reads its address.
 */
package com.brilanex.onepluspods.settings.functionlist.noisereduction;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.seekbar.TickSeekBar;
import com.ixlalor.common.FeatureUtils;
import com.ixlalor.twspods.R;
import com.brilanex.onepluspods.AppHandler;
import com.brilanex.onepluspods.CoreManager;
import com.brilanex.onepluspods.OnePlusPodsApp;
import com.brilanex.onepluspods.utils.Analytics;
import com.brilanex.onepluspods.utils.CommandUtils;
import com.brilanex.onepluspods.utils.ConnectionUtils;
import com.brilanex.onepluspods.utils.ToastUtils;
import com.brilanex.onepluspods.utils.VibratorUtils;
import com.brilanex.onepluspods.protocol.commands.NoiseReductionStatus;
import com.brilanex.onepluspods.device.DeviceInfoListener;
import com.brilanex.onepluspods.device.DeviceManager;

public class NoiseReductionButtonSeekBarPreference extends Preference implements View.OnClickListener {
    private NoiseReductionModeController modeController = new NoiseReductionModeController();

    private Handler handler;

    private TickSeekBar seekBar;

    private NoiseReductionStatus currentStatus;

    private NoiseReductionInfoBus infoBus;

    /**
     * Shared state of the send cycle: pendingRunnable re-posts itself, pendingMode holds the
     * newest mode not yet sent (null when none), and pending stays true while a cycle is running.
     */
    private Runnable pendingRunnable;
    private Integer pendingMode;
    private boolean pending;

    /**
     * Time of the last user interaction on the elapsedRealtime clock; the device listener compares
     * it against DEBOUNCE_MS.
     */
    private long lastTouchTime;
    /**
     * Minimum gap between two sends in flushPendingMode.
     */
    private static final int RESPONSE_DELAY_MS = 1000;
    private static final int DEBOUNCE_MS = 1000;

    /**
     * Protocol mode value passed to CommandUtils.setModeOnStatus: 1 or 2 from the second and third
     * buttons, or 4, 16, 8 from the seek bar's off, low and high positions.
     */
    private int mode;

    private static final int VIBRATION_REQUEST_CODE = 1014;

    /**
     * Set in onBindViewHolder; until then seekBar and handler are null, so refreshFromDevice
     * returns early.
     */
    private boolean attached = false;

    private Vibrator vibrator;

    /**
     * Device callbacks post the refresh to AppHandler's handler, so the view updates run there
     * rather than on the caller's thread.
     */
    private final DeviceInfoListener deviceListener = new DeviceInfoListener() {
        @Override
        public void onNoiseReductionInfoChanged(String address, NoiseReductionStatus info) {
            AppHandler.getHandler().post(() -> refreshIfStale());
        }

        private void refreshIfStale() {
            // Skips refreshes that arrive within a second of a touch, so the device's echo of an
            // earlier state doesn't undo a new choice. Example: touch at 5000 ms, callback at 5600
            // ms gives 600, which is skipped; a callback at 6200 ms refreshes. A gap of exactly
            // 1000 is also skipped.
            if (SystemClock.elapsedRealtime() - lastTouchTime > DEBOUNCE_MS) {
                refreshFromDevice();
            }
        }
    };

    public static final int PROGRESS_OFF = 0;
    public static final int PROGRESS_LOW = 1;
    public static final int PROGRESS_HIGH = 2;

    /**
     * Button indices for applyMode; STATE_NONE is handed to the controller's setActiveMode when a
     * mode other than the seek bar levels is chosen.
     */
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_NONE = -1;

    public NoiseReductionButtonSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NoiseReductionButtonSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoiseReductionButtonSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoiseReductionButtonSeekBarPreference(Context context) {
        super(context);
    }

    /**
     * Sets the seek bar from the first source that reports off, high or low: the live status, then
     * the stored status, then the last mode saved in shared preferences, which defaults to 16
     * (low). Example: live is null and stored isHigh, so progress becomes 2. A live status that
     * matches none of the three falls through to the stored one.
     */
    private void refreshSeekBarFromState() {
        NoiseReductionStatus stored = DeviceManager.getInstance().getStoredStatus(infoBus.getAddress());
        NoiseReductionStatus live = DeviceManager.getInstance().getStatus(infoBus.getAddress());

        if (live != null) {
            if (live.isOff()) {
                seekBar.setProgress(PROGRESS_OFF);
                return;
            } else if (live.isHigh()) {
                seekBar.setProgress(PROGRESS_HIGH);
                return;
            } else if (live.isLow()) {
                seekBar.setProgress(PROGRESS_LOW);
                return;
            }
        }

        if (stored != null) {
            if (stored.isOff()) {
                seekBar.setProgress(PROGRESS_OFF);
                return;
            } else if (stored.isHigh()) {
                seekBar.setProgress(PROGRESS_HIGH);
                return;
            } else if (stored.isLow()) {
                seekBar.setProgress(PROGRESS_LOW);
                return;
            }
        }

        // Last option, get value from SP
        int last = PreferenceManager.getDefaultSharedPreferences(OnePlusPodsApp.getAppContext()).getInt("key_last_noise_reduction_mode", 16);
        // Maps saved mode values back to positions: 4 is off, 8 is high, 16 is low; any other
        // saved value leaves the progress unchanged.
        if (last == 4) {
            seekBar.setProgress(PROGRESS_OFF);
        } else if (last == 8) {
            seekBar.setProgress(PROGRESS_HIGH);
        } else if (last == 16) {
            seekBar.setProgress(PROGRESS_LOW);
        }
    }

    /**
     * Updates the controller, enables the seek bar only for STATE_ZERO, and sets mode and logs
     * analytics. For STATE_ZERO the mode comes from the current seek bar progress, so the bar must
     * be positioned first, as refreshFromDevice does. Example: progress 1 gives mode 16 and logs
     * "0" and then "4".
     */
    private void applyMode(int state) {
        modeController.updateSelection(state);
        modeController.updateIndicator(state);
        seekBar.setEnabled(state == STATE_ZERO);
        if (state == STATE_ONE) {
            mode = 1;
            modeController.setActiveMode(STATE_NONE);
            Analytics.logEvent("noisereduction", "noise", "1");
        } else if (state == STATE_TWO) {
            mode = 2;
            modeController.setActiveMode(STATE_NONE);
            Analytics.logEvent("noisereduction", "noise", "2");
        } else {
            Analytics.logEvent("noisereduction", "noise", "0");
            switch (seekBar.getProgress()) {
                case PROGRESS_OFF:
                    mode = 4;
                    modeController.setActiveMode(PROGRESS_OFF);
                    Analytics.logEvent("noisereduction", "noise", "3");
                    break;
                case PROGRESS_LOW:
                    mode = 16;
                    modeController.setActiveMode(PROGRESS_LOW);
                    Analytics.logEvent("noisereduction", "noise", "4");
                    break;
                case PROGRESS_HIGH:
                    mode = 8;
                    modeController.setActiveMode(PROGRESS_HIGH);
                    Analytics.logEvent("noisereduction", "noise", "5");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a fresh status with mode type 1 and sub type 1. Only the seek bar values 4, 8 and 16
     * are saved to preferences, for the fallback in refreshSeekBarFromState. When the device
     * service is null, the preference is still written, but nothing is stored in DeviceManager or
     * sent.
     */
    private void sendModeCommand() {
        NoiseReductionStatus info = new NoiseReductionStatus();
        info.setModeType(1);
        info.setSubType(1);
        CommandUtils.setModeOnStatus(info, mode);
        if (mode == 4 || mode == 8 || mode == 16) {
            PreferenceManager.getDefaultSharedPreferences(OnePlusPodsApp.getAppContext()).edit().putInt("key_last_noise_reduction_mode", mode).apply();
        }
        if (CoreManager.getInstance().getDeviceService() != null) {
            CommandUtils.setAddressOnStatus(info, infoBus.getAddress());
            DeviceManager.getInstance().saveStatus(infoBus.getAddress(), info);
            CoreManager.getInstance().getDeviceService().sendStatusCommand(infoBus.getAddress(), info, null);
        }
    }

    /**
     * While a cycle is running, a new mode only overwrites pendingMode, so only the newest one is
     * sent on the next tick; otherwise a cycle starts with an immediate post. Example: taps at 0,
     * 200 and 400 ms send the first at once and only the 400 ms mode at about 1000 ms.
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

    /**
     * True only when this preference and its parent group both exist and are enabled.
     */
    private boolean isSeekBarAvailable() {
        return isEnabled() && getParent() != null && getParent().isEnabled();
    }

    /**
     * Sends pendingMode and re-posts itself RESPONSE_DELAY_MS later, which keeps pending true so
     * taps in that second only queue. A tick that finds nothing pending ends the cycle, so the
     * next tap posts at once again.
     */
    private void flushPendingMode() {
        if (pendingMode != null) {
            mode = pendingMode;
            sendModeCommand();
            pendingMode = null;

            handler.postDelayed(pendingRunnable, RESPONSE_DELAY_MS);
        } else {
            pending = false;
        }
    }

    public void setInfoBus(NoiseReductionInfoBus infoBus) {
        this.infoBus = infoBus;
    }

    /**
     * Returns early when the row is not bound, is unavailable, or has no live status. The seek bar
     * is set first because applyMode(STATE_ZERO) reads its progress. The status then maps to a
     * button: transparency to STATE_ONE, ANC to STATE_TWO, and anything else to STATE_ZERO, with
     * the level highlight taken from the live status.
     */
    public void refreshFromDevice() {
        if (!attached || !isSeekBarAvailable()) {
            return;
        }
        currentStatus = DeviceManager.getInstance().getStatus(infoBus.getAddress());
        if (currentStatus == null) {
            return;
        }
        refreshSeekBarFromState();
        if (currentStatus.isTransparency()) {
            applyMode(STATE_ONE);
        } else if (currentStatus.isAnc()) {
            applyMode(STATE_TWO);
        } else {
            applyMode(STATE_ZERO);
            if (currentStatus.isOff()) {
                modeController.setActiveMode(PROGRESS_OFF);
            } else if (currentStatus.isLow()) {
                modeController.setActiveMode(PROGRESS_LOW);
            } else if (currentStatus.isHigh()) {
                modeController.setActiveMode(PROGRESS_HIGH);
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Set before the final refreshFromDevice call so that call gets past its guard.
        attached = true;

        modeController.bindView(holder, this);
        vibrator = (Vibrator) OnePlusPodsApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);

        seekBar = (TickSeekBar) holder.findViewById(R.id.seek_bar);
        // The seek bar starts disabled; applyMode enables it only for STATE_ZERO.
        seekBar.setEnabled(false);

        holder.findViewById(R.id.seek_bar_empty).setEnabled(false);

        // The handler is created here, so scheduleModeSend only works after binding. new Handler()
        // uses the looper of the binding thread.
        handler = new Handler();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                switch (bar.getProgress()) {
                    case PROGRESS_OFF:
                        mode = 4;
                        break;
                    case PROGRESS_LOW:
                        mode = 16;
                        break;
                    case PROGRESS_HIGH:
                        mode = 8;
                        break;
                    default:
                        break;
                }

                lastTouchTime = SystemClock.elapsedRealtime();
                modeController.setActiveMode(seekBar.getProgress());
                scheduleModeSend();
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }
        });

        refreshFromDevice();
    }

    @Override
    public void onClick(View v) {
        lastTouchTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.avatar_frame_first:
            case R.id.state_text_first:
                if (ConnectionUtils.isConnected(infoBus.getAddress())) {
                    applyMode(STATE_ZERO);
                    scheduleModeSend();
                } else {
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
                break;
            case R.id.avatar_frame_second:
            case R.id.state_text_second:
                applyMode(STATE_ONE);
                scheduleModeSend();
                break;
            case R.id.avatar_frame_third:
            case R.id.state_text_third:
                applyMode(STATE_TWO);
                scheduleModeSend();
                break;
            default:
                break;
        }
    }

    public void registerDeviceListener() {
        DeviceManager.getInstance().addListener(deviceListener);
    }

    /**
     * After the listener is removed, the view is synced once with the current status.
     */
    public void unregisterDeviceListener() {
        DeviceManager.getInstance().removeListener(deviceListener);
        refreshFromDevice();
    }
}

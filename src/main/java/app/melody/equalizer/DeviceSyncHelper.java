/*
 * Plain holder that callers fill with the latest equalizer info, custom tone list, listener and
 * last applied mode value. Its instance methods and static helpers only store or log; none of them
 * sends commands. The static helpers take the helper instance as an explicit argument.
 */
package app.melody.equalizer;

import app.utils.Logger2;

import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.List;

/**
 * Keeps what the equalizer screen last learned from the earphone: its equalizer info, its custom
 * equalizer tones, the last mode that was set and the listener that the noise reduction row hands
 * in. The dispatchers (EventDispatcher, MainThreadTask, ActionConsumer, DispatchFunction,
 * MelodyObserverRouter, DiscoveryResultConsumer) call in with what they observed.
 */
public class DeviceSyncHelper {
    private static final String TAG = "DeviceSyncHelper";

    public EqualizerInfo equalizerInfo;
    public List<?> customEqToneInfos;
    public Object configListener;
    /** The mode value whose set command last succeeded; -1 before any. */
    public int appliedValue = -1;

    public void onEarphoneDataChanged(EqualizerInfo info) {
        this.equalizerInfo = info;
    }

    public void updateSummaryByCustomEq(List<?> customEqToneInfos) {
        this.customEqToneInfos = customEqToneInfos;
    }

    public static void sync(DeviceSyncHelper helper) {
        EqualizerInfo info = helper.equalizerInfo;
        // With no info yet, -1 is logged in place of a type.
        Logger2.debug(TAG, "sync type " + (info == null ? -1 : info.getType()));
    }

    public static void syncConfig(DeviceSyncHelper helper, Object listener) {
        // Each call replaces the stored listener; earlier listeners are not kept.
        helper.configListener = listener;
    }

    /** A failed command is logged; the chain goes on with a null result. */
    public static Object onFailure(DeviceSyncHelper helper, Throwable throwable) {
        Logger2.error(TAG, "command failed", throwable);
        return null;
    }

    /** Status 0 records the value as applied; any other status leaves the last applied value. */
    public static void handleSetCommandResult(DeviceSyncHelper helper, int value, SetCommandResult result) {
        Logger2.debug(TAG, "set " + value + " status " + result.getSetCommandStatus());
        // Example: starting from -1, setting 3 with status 0 stores 3. A later set of 5 with
        // status 2 is only logged, and 3 stays applied.
        if (result.getSetCommandStatus() == 0) {
            helper.appliedValue = value;
        }
    }
}

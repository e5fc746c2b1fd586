/*
 * Waits on the fragment's pending wear command, then undoes the user's toggle by posting
 * setChecked(!enabled) to the main thread. It does this when the wait fails or when this earphone
 * reports a nonzero status.
 */
package app.wear;

import android.text.TextUtils;

import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.concurrent.TimeUnit;

import app.executor.ThreadPools;
import app.utils.Logger2;

/**
 * Waits for the smart pause command of the wear detection screen and puts the switch back when
 * the command fails, times out or is cancelled by a newer toggle.
 */
public class DiscoveryStateCallback implements Runnable {
    public final WearDetectionFragment fragment;
    public final boolean enabled;

    public DiscoveryStateCallback(WearDetectionFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        SetCommandResult result = null;
        try {
            // Blocks for up to five seconds; a timeout, interruption, cancellation or failed task
            // all end in the catch.
            result = fragment.pendingWearTask.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            // The switch is changed through the main-thread executor; result stays null
            // afterwards, so the check below adds no second rollback.
            ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(() -> fragment.smartPauseSwitch.setChecked(!enabled));
            Logger2.info("WearDetectionFragment", "set smart pause exception " + e);
        }
        // A result for another earphone is ignored.
        if (result != null && !TextUtils.isEmpty(result.getAddress()) && result.getAddress().equals(fragment.macAddress)
                && result.getSetCommandStatus() != 0) {
            // Any nonzero status counts as a failure, and the switch goes back to the value it had
            // before the toggle.
            ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(() -> fragment.smartPauseSwitch.setChecked(!enabled));
        }
    }
}

/*
 * Waits for the fragment's pending wear-detection command and undoes the smart pause switch when
 * that command does not succeed. The wait blocks the calling thread for up to 5 seconds, so every
 * switch or toast change is posted to the main-thread executor. The enable field holds the state
 * that was requested, and a revert sets the switch to its opposite.
 */
package app.wear;

import app.common2.StringUtils;

import android.text.TextUtils;
import android.widget.Toast;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.executor.ThreadPools.MainAndSerialExecutors;

import app.utils.Logger2;

public class WearDetectionTask implements Runnable {
    public final boolean enable;
    public final WearDetectionFragment fragment;

    public WearDetectionTask(WearDetectionFragment fragment, boolean enable) {
        this.fragment = fragment;
        this.enable = enable;
    }

    @Override
    public void run() {
        SetCommandResult setCommandResult;

        try {
            // Waits at most 5 seconds. On an execution error or an interrupt, the result becomes
            // null and is only logged, which leaves the switch as the user set it.
            setCommandResult = this.fragment.pendingWearTask.get(5L, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            setCommandResult = null;
            Logger2.b("WearDetectionFragment", "onClick ExecutionException e = " + e);
        } catch (InterruptedException e) {
            setCommandResult = null;
            Logger2.b("WearDetectionFragment", "onClick InterruptedException e = " + e);
        } catch (TimeoutException e) {
            setCommandResult = null;
            // Restore the switch on the main thread when the command timed out.
            MainAndSerialExecutors.mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    WearDetectionTask task = WearDetectionTask.this;
                    // Only a timeout reverts the switch without a result.
                    task.fragment.smartPauseSwitch.setChecked(!task.enable);
                }
            });
            Logger2.b("WearDetectionFragment", "onClick TimeoutException e = " + e);
        }

        // A result is acted on only if the fragment still has a context and the result's address
        // is non-empty and equals the view model's address, so results for another device are
        // ignored.
        if (this.fragment.context != null && setCommandResult != null && !TextUtils.isEmpty(setCommandResult.getAddress()) && setCommandResult.getAddress().equals(this.fragment.viewModel.macAddress)) {
            final int status = setCommandResult.getSetCommandStatus();
            // Status 0 leaves the switch as it is; any other status reverts it and shows a short
            // toast.
            if (status != 0) {
                MainAndSerialExecutors.mainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.q("WearDetectionFragment", StringUtils.newBuilder("set wear detection failed ").append(status).toString());
                        WearDetectionTask task = WearDetectionTask.this;
                        task.fragment.smartPauseSwitch.setChecked(!task.enable);
                        // Status 14 shows the melody_ui_detail_main_need_wear_earphone string;
                        // every other non-zero status shows
                        // melody_ui_detail_main_set_noise_reduction_failed.
                        if (status == 14) {
                            Toast.makeText(WearDetectionTask.this.fragment.context, R.string.melody_ui_detail_main_need_wear_earphone, 0).show();
                        } else {
                            Toast.makeText(WearDetectionTask.this.fragment.context, R.string.melody_ui_detail_main_set_noise_reduction_failed, 0).show();
                        }
                    }
                });
            }
        }
    }
}

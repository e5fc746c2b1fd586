/*
 * Waits on a background thread for the take-photo switch command and puts the switch back if the
 * command fails. run reads fragment.commandFuture when it runs, so onPreferenceChange must store
 * the future before it schedules this task. If a later toggle has replaced that field, the task
 * waits on whichever future is current. Every change to the switch is posted to the main-thread
 * executor, because preference views belong to the main thread. A success and a reply for another
 * device address are only logged or ignored.
 */
package headset.shoot;

import android.text.TextUtils;

import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import app.executor.ThreadPools;
import app.utils.Logger2;

public class SwitchCommandTask implements Runnable {
    public final boolean enabled;
    public final HeadSetShootFragment fragment;


    public SwitchCommandTask(HeadSetShootFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        SetCommandResult result = null;
        try {
            // Blocks for at most five seconds. A timeout, a cancellation by a newer toggle, an
            // interruption or a failed future all go to the catch, and result stays null.
            result = fragment.commandFuture.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Reverts the switch to the value it had before the toggle. For example, with enabled
            // true it sets the switch back to unchecked.
            Executor executor = ThreadPools.MainAndSerialExecutors.mainThreadExecutor;
            executor
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            fragment.takePhotoPref.setChecked(!enabled);
                        }
                    });
            Logger2.info("HeadSetShootFragment", "onClick Exception e = " + e);

        }
        // Context is null when onCreate returned early, and replies for another device address are
        // ignored. In both cases the switch keeps its new state.
        if (fragment.context != null && result != null) {
            if (!TextUtils.isEmpty(result.getAddress())
                    && result.getAddress().equals(fragment.deviceAddress)) {
                // Any non-zero status counts as a failure. For example, status 2 with enabled
                // false puts the switch back to checked.
                if (result.getSetCommandStatus() != 0) {
                    Executor executor = ThreadPools.MainAndSerialExecutors.mainThreadExecutor;
                    executor
                            .execute(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger2.info("HeadSetShootFragment", fragment.takePhotoPref.getKey() +
                                                    " set switch failed ");
                                            fragment.takePhotoPref.setChecked(!enabled);
                                        }
                                    });
                } else {
                    Logger2.info("HeadSetShootFragment", fragment.takePhotoPref.getKey() + " set successful");

                }
            }
        }
    }


}

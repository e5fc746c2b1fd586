/*
 * Timer task that increments the fragment's shared retryCount on each run. From the run where the
 * count reaches 120 onward, each run posts a MainThreadTask of type 7 to the main-thread executor,
 * because nothing here resets the count.
 */
package app.hearing2;

import java.util.TimerTask;

import app.executor.ThreadPools;
import app.melody.equalizer.MainThreadTask;

public class CountdownTask extends TimerTask {
    public final HearingEnhancementDetectingFragment fragment;

    public CountdownTask(HearingEnhancementDetectingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.retryCount++;
        if (fragment.retryCount >= 120) {
            ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new MainThreadTask(this, 7));
        }
    }
}

/*
 * TimerTask that counts ticks in the fragment's clickState. From the 120th tick on, each run posts
 * an ActionRunnable with kind 11 to the main-thread executor.
 */
package app.hearing2;

import java.util.TimerTask;
import java.util.concurrent.Executor;

import app.ui.handler.ActionRunnable;
import app.executor.ThreadPools;

public class CountdownTask2 extends TimerTask {
    public final HearingEnhancementDetectingFragment2 owner;

    public CountdownTask2(HearingEnhancementDetectingFragment2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        HearingEnhancementDetectingFragment2 fragment = this.owner;
        // The counter is read and written from the timer thread, not the main thread.
        int count = fragment.clickState + 1;
        fragment.clickState = count;
        // The check is >= and not ==, so every tick after the limit posts the action again.
        if (count >= 120) {
            Executor executor = ThreadPools.MainAndSerialExecutors.mainThreadExecutor;
            ActionRunnable action = new ActionRunnable(this, 11);
            executor.execute(action);
        }
    }
}

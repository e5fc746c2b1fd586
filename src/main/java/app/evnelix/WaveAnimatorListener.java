/*
 * Reacts to the end of a wave animation by posting work for the stored result callback to the
 * main-thread executor; it ignores animation start, repeat and cancel.
 */
package app.evnelix;

import android.animation.Animator;

import app.executor.ThreadPools;
import app.hearing2.ResultCallback;
import app.task.TaskRunnable;

import com.oplus.melody.ui.component.hearingenhance.widget.EvneLixView;

public class WaveAnimatorListener implements Animator.AnimatorListener {
    public final ResultCallback owner;
    public final EvneLixView waveView;

    public WaveAnimatorListener(EvneLixView evneLixView, ResultCallback resultCallback) {
        this.waveView = evneLixView;
        this.owner = resultCallback;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        int cpuCount = ThreadPools.cpuCount;
        // The TaskRunnable receives this listener, the callback and the fixed code 23, and it runs
        // later on the main thread, so onAnimationEnd returns before that work happens.
        ThreadPools.MainAndSerialExecutors.mainThreadExecutor.execute(new TaskRunnable(this, this.owner, 23));
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}

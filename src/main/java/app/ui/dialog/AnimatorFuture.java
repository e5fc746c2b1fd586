/*
 * Integer future that, when cancelled with interruption, also stops its animator if it is still
 * running. The animator is held weakly, so the future does not keep it alive.
 */
package app.ui.dialog;

import android.animation.Animator;

import java.lang.ref.WeakReference;
import java.util.concurrent.CompletableFuture;

public final class AnimatorFuture extends CompletableFuture<Integer> {
    public final WeakReference<Animator> animatorRef;

    public AnimatorFuture(Animator animator) {
        this.animatorRef = new WeakReference<>(animator);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // cancel(false) only completes the future; the animator keeps running.
        if (mayInterruptIfRunning) {
            Animator animator = this.animatorRef.get();
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
        return super.cancel(mayInterruptIfRunning);
    }
}

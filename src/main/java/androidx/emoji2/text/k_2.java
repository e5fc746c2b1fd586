package androidx.emoji2.text;

import android.app.Activity;

/**
 * Deferred actions posted by several screens; kind selects the action and target is the object it
 * acts on.
 */
public final class k_2 implements Runnable {
    public final Object target;
    public final int kind;

    public k_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 14:
                // The statement screen closes itself when left unanswered for its timeout.
                ((Activity) target).finish();
                return;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}

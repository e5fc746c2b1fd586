/*
 * Serves as the completion callback of a future, given (result, error). The result value is
 * ignored, and only whether error is null decides what happens. Each kind casts owner to its own
 * type: kind 2 expects a ControlBaseFragment, and any other kind throws at accept.
 */
package app.callback;

import java.util.function.BiConsumer;

import app.zaldario.ControlBaseFragment;

/**
 * Runs when the control guide's two downloads (the control resource and the type-4 guide
 * resource) have both finished. Kind 2: the control screen shows its guide row only when both
 * succeeded, as the guide screen shows its guide only then.
 */
public final class GuideLoadCallback implements BiConsumer<Object, Throwable> {
    public final Object owner;
    public final int kind;

    public GuideLoadCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void accept(Object result, Throwable error) {
        switch (kind) {
            case 2: {
                ControlBaseFragment fragment = (ControlBaseFragment) owner;
                // Completion can arrive after the fragment is detached or before its preference
                // exists; either check then skips the update and leaves the row as it was.
                if (fragment.isAdded() && fragment.welleVelPreference != null) {
                    // Any non-null error hides the row and a null error shows it.
                    fragment.welleVelPreference.setVisible(error == null);
                }
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}

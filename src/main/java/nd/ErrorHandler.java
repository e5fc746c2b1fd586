/*
 * A failure callback that, whatever its kind, casts its owner to the spine health screen, turns
 * the exercise switch back and logs the error's message.
 */
package nd;

import java.util.function.Function;

import app.utils.Logger2;
import spine.health.SpineHealthFragment;

/**
 * Failure handler of a switch command, chosen by kind. Kind 1 (the only one the code creates) is
 * the spine health screen's exercise switch: the switch goes back to the state before the request.
 */
public final class ErrorHandler implements Function {
    public final Object owner;
    public final boolean requested;
    public final int kind;

    public ErrorHandler(Object owner, boolean requested, int kind) {
        this.owner = owner;
        this.requested = requested;
        this.kind = kind;
    }

    @Override
    public Object apply(Object error) {
        SpineHealthFragment fragment = (SpineHealthFragment) this.owner;
        // The switch goes to the opposite of the requested state: a failed request to turn it on
        // (true) leaves it off.
        fragment.mSpineExercise.setChecked(!this.requested);
        // The error is cast to Throwable, so this handler takes only throwables.
        Logger2.error("SpineHealthFragment", "set spine exercise exception " + ((Throwable) error).getMessage());
        return null;
    }
}

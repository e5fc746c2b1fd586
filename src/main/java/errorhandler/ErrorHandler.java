/*
 * Handles a failed find-mode command future. It logs the failure and, when value is set, reports
 * it to the play-tone state machine's enter-find-mode state. Returning null turns the failure into
 * a normal completion with null for later stages.
 */
package errorhandler;

import app.playtone.PlayToneStateMachine;
import app.utils.Logger2;

import java.util.concurrent.CancellationException;
import java.util.function.Function;

/**
 * Handles a failed command future; kind picks the owner: 2 is the play-tone state machine's
 * enter of find mode.
 */
public final class ErrorHandler implements Function {
    public final Object owner;
    public final boolean value;
    public final int kind;

    public ErrorHandler(Object owner, boolean value, int kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) {
        // Any kind other than 2 throws, so an instance can only serve the find-mode enter.
        if (this.kind != 2) {
            throw new IllegalStateException("unknown kind");
        }
        // The owner must be an EnterFindModeState and the input a Throwable; anything else throws
        // ClassCastException.
        PlayToneStateMachine.EnterFindModeState enterFindModeState = (PlayToneStateMachine.EnterFindModeState) this.owner;
        Throwable error = (Throwable) o;
        Logger2.w("PlayToneStateMachine", "EnterFindModeState setFindMode exception e = " + error);
        // Only a failed enter is reported; a cancelled one came from a newer request.
        if (this.value) {
            // The cause is tested, not the error itself, so a cancellation wrapped in another
            // exception is still recognised. A missing cause counts as not cancelled.
            enterFindModeState.handleEnterFindResult(false, error.getCause() instanceof CancellationException);
        }
        // With value false, nothing beyond the log line happens.
        return null;
    }
}

package app.util;

/**
 * When a stepper's value was last changed by its own buttons, so that a value set back from the
 * earphones right after can be told apart (StepperView).
 */
public final class ActivityTimestamp {
    /** Milliseconds since the epoch; 0 before the first change. */
    public long timestamp;
}

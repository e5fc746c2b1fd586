package app.bluetooth.state;

import java.util.function.Consumer;

/**
 * A consumer of a future's value whose kind picks the branch; it carries a target and one more
 * value read when it was made. Kind 4 receives the triangle headset list for the host device
 * (syncHostIsDorveLinOpened); what it sends is not known yet, so every kind throws and the
 * caller's error handler logs it.
 */
public final class TaskConsumer implements Consumer<Object> {
    private final Object target;
    private final Object value;
    private final int kind;

    public TaskConsumer(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void accept(Object result) {
        throw new IllegalStateException("unknown kind " + this.kind);
    }
}

/*
 * Stores the owning call in a final field set once at construction.
 */
package http;

/** The callback of a {@link CallbackCall} that hands the outcome on; it keeps the call it belongs to. */
public class CallbackWrapper {
    public final CallbackCall this$0;

    public CallbackWrapper(CallbackCall call) {
        this.this$0 = call;
    }
}

/*
 * Has two required methods plus a default that routes any throwable into the IOException form.
 */
package http;

import java.io.IOException;

/** Told the outcome of a {@link CallbackCall}: its response, or the failure. */
public interface ResponseCallback {
    void onResponse(CallbackCall call, CallbackResponse response);

    void onFailure(CallbackCall call, IOException e);

    /** A failure that is not an IOException is passed on wrapped in one. */
    default void onFailure(CallbackCall call, Throwable t) {
        // A RuntimeException arrives as an IOException whose cause it is.
        onFailure(call, t instanceof IOException ? (IOException) t : new IOException(t));
    }
}

/*
 * Implementers write only onSuccess and onError. onResult and onFailure forward to them unchanged,
 * so callers may report through either pair and reach the same code.
 */
package app.callback;

/**
 * The outcome of one operation on a device link, such as writing a packet: its result, or the
 * error and its code.
 */
public interface OperationCallback<T> {

    void onSuccess(T result);

    void onError(Throwable error, int code);

    /** The same outcome under the names that some callers report it by. */
    default void onResult(T result) {
        onSuccess(result);
    }

    default void onFailure(Throwable error, int code) {
        onError(error, code);
    }
}

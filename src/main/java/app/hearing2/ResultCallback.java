/*
 * Callback with a single method that receives one value of type T.
 */
package app.hearing2;

/**
 * Result Callback
 */
public interface ResultCallback<T> {
    void onResult(T value);
}

/*
 * Holds one OkHttp call in a final field set at construction.
 */
package http;

import okhttp3.Call;

/**
 * A call whose callback runs on another executor (TaskRunnable2's default kind delivers it): the
 * OkHttp call it wraps, asked whether it was cancelled before the response is handed on.
 */
public class CallbackCall {
    public final Call delegate;

    public CallbackCall(Call delegate) {
        this.delegate = delegate;
    }
}

package http;

import java.io.IOException;

/** Told the outcome of a {@link CallbackCall}: its response, or the failure. */
public interface ResponseCallback {
    void onResponse(CallbackCall call, CallbackResponse response);

    void onFailure(CallbackCall call, IOException e);
}

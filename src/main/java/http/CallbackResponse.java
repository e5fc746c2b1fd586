/*
 * Holds one OkHttp response in a final field; a null passed in is kept as null.
 */
package http;

import okhttp3.Response;

/** The response that a {@link CallbackCall} hands to its {@link ResponseCallback}: the OkHttp response. */
public class CallbackResponse {
    public final Response response;

    public CallbackResponse(Response response) {
        this.response = response;
    }
}

package com.oplus.epona;

/**
 * Stand-in for com.oplus.epona's call entry point: {@link #newCall} makes a call of a request. The system
 * components that the vendor ROM serves do not exist here, so each call answers with an error response.
 */
public final class BackgroundUpdateCallback {
    private final Request request;

    private BackgroundUpdateCallback(Request request) {
        this.request = request;
    }

    public static BackgroundUpdateCallback newCall(Request request) {
        return new BackgroundUpdateCallback(request);
    }

    /** Runs the call synchronously. */
    public Response execute() {
        return Response.errorResponse(request.getComponentName() + "#" + request.getActionName() + " cannot be proceeded");
    }
}

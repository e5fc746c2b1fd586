package com.oplus.epona;

/** Stand-in for com.oplus.epona's asynchronous call callback: receives the response. */
public interface AsyncCallback {
    void b(Response response);
}

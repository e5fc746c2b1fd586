package com.oplus.epona;

/** Stand-in for com.oplus.epona's request interceptor: handles the request or proceeds down the chain. */
public interface Interceptor {
    void a(Chain chain);

    /** One link of the interceptor chain; {@link #a()} proceeds to the next interceptor. */
    interface Chain {
        void a();
    }
}

package com.oplus.epona;

/** Stand-in for com.oplus.epona's request interceptor: handles the request or proceeds down the chain. */
public interface f_2 {
    void a(a_2 chain);

    /** One link of the interceptor chain; {@link #a()} proceeds to the next interceptor. */
    interface a_2 {
        void a();
    }
}

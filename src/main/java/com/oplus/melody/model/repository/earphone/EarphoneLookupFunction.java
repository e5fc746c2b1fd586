/*
 * Maps an address string to the earphone the server repository holds for it, through getEarphone.
 * The switch has only a default branch, so every mode value gives the same lookup.
 */
package com.oplus.melody.model.repository.earphone;

import java.util.function.Function;

public final class EarphoneLookupFunction implements Function {

    public final int mode;

    public final EarphoneRepositoryServerImpl server;

    public EarphoneLookupFunction(EarphoneRepositoryServerImpl server, int mode) {
        this.mode = mode;
        this.server = server;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.mode) {
            default:
                EarphoneRepositoryServerImpl server = this.server;
                String address = (String) obj;
                return server.getEarphone(address);
        }
    }
}

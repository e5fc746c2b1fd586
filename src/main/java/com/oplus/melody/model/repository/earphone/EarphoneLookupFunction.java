package com.oplus.melody.model.repository.earphone;

import mapper.ResultMapper;

/**
 * Mapper that looks up an earphone by address through the server. Every mode takes the same path.
 */
public final class EarphoneLookupFunction implements ResultMapper {

    public final int mode;

    public final EarphoneRepositoryServerImpl server;

    public EarphoneLookupFunction(EarphoneRepositoryServerImpl server, int mode) {
        this.mode = mode;
        this.server = server;
    }

    @Override // mapper.ResultMapper
    public final Object apply(Object obj) {
        switch (this.mode) {
            default:
                EarphoneRepositoryServerImpl server = this.server;
                String address = (String) obj;
                return server.getEarphone(address);
        }
    }
}

/*
 * Turns a client-side value into a request or a parsed result. Mode 0 wraps a MAC address into a
 * MessengerLiveData request; every other mode parses a JSON string into the client's ear tone
 * list.
 */
package com.oplus.melody.model.repository.earphone;

import android.os.Bundle;

import app.executor.MessengerLiveData;
import app.init.CompactnessFunctions;
import app.utils.JsonUtils;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public final class EarphoneRequestFunction implements Function {
    public final int mode;

    public final EarphoneRepositoryClientImpl client;

    public EarphoneRequestFunction(EarphoneRepositoryClientImpl client, int mode) {
        this.mode = mode;
        this.client = client;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                EarphoneRepositoryClientImpl client = this.client;
                String macAddress = (String) obj;
                // Fails with NullPointerException before any Bundle or request is built if the
                // function holds no client.
                Objects.requireNonNull(client);
                Bundle bundle = new Bundle();
                bundle.putString("macAddress", macAddress);
                // The address travels in the Bundle under "macAddress", and the deferred action is
                // given the same client and address.
                return new MessengerLiveData(3037, bundle, CompactnessFunctions.MAPPER_20, (Runnable) null, new androidx.window.layout.DeferredPayloadAction(client, macAddress, 6));
            default:
                // Parses the JSON text with the client's earToneListType as the target type.
                return (List) JsonUtils.fromJson((String) obj, this.client.earToneListType);
        }
    }
}

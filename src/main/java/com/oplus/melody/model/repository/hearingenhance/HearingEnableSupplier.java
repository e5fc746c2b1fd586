/*
 * Sends the hearing enhancement on/off switch for one address through the EarphoneRepository
 * singleton when get() is called, then returns a TimedFuture made with five seconds.
 */
package com.oplus.melody.model.repository.hearingenhance;

import concurrent.TimedFuture;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class HearingEnableSupplier implements Supplier {

    public final String address;

    public final boolean enabled;

    public HearingEnableSupplier(String address, boolean enabled) {
        this.address = address;
        this.enabled = enabled;
    }

    /**
     * The last flag is always true here, and the value returned by sendCommandWithFlags is dropped
     * in favour of the new TimedFuture.
     */
    @Override // java.util.function.Supplier
    public final Object get() {
        String address = this.address;
        boolean enabled = this.enabled;
        // 11 selects the hearing enhancement switch (the feature switch send of EarphoneRepository)
        EarphoneRepository.getInstance().sendCommandWithFlags(address, 11, enabled, true);
        return new TimedFuture<>(5L, TimeUnit.SECONDS);
    }
}

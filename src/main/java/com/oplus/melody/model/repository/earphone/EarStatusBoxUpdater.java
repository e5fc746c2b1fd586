/*
 * A stateless shared BiFunction that takes an earphone state value and builds a new state through
 * copyOf. It makes sure the new state holds an ear status object, sets that object's box status to
 * 4, and returns the new state without setting any change flag.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

public final class EarStatusBoxUpdater implements BiFunction {
    public static final EarStatusBoxUpdater INSTANCE = new EarStatusBoxUpdater();

    @Override
    public final java.lang.Object apply(java.lang.Object key, java.lang.Object value) {
        AtomicInteger counter = EarphoneRepositoryServerImpl.activeCounter;
        EarphoneState updated = ObjectCopier.copyOf(((EarphoneState) value), EarphoneState.class);
        EarStatusDTO earStatus = updated.getEarStatus();
        if (earStatus == null) {
            earStatus = ObjectCopier.copyOf(updated.getEarStatus(), EarStatusDTO.class);
            updated.setEarStatus(earStatus);
        }
        earStatus.setBoxStatus(4);
        return updated;
    }
}

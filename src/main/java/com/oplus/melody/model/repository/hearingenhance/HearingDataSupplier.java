/*
 * Defers a bulk insert: get() passes the captured list to the repository's insertAll and returns
 * that call's result unchanged.
 */
package com.oplus.melody.model.repository.hearingenhance;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class HearingDataSupplier implements Supplier {

    public final HearingEnhancementConstants repository;

    public final ArrayList entities;

    public HearingDataSupplier(HearingEnhancementConstants repository, ArrayList entities) {
        this.repository = repository;
        this.entities = entities;
    }

    /**
     * Whatever the caller changes in the list before get() runs is what insertAll receives.
     */
    @Override // java.util.function.Supplier
    public final Object get() {
        HearingEnhancementConstants repository = this.repository;
        ArrayList entities = this.entities;
        return repository.insertAll(entities);
    }
}

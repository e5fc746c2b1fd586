/*
 * Chooses between a stored device record and a cached one for an address. If the two are equal by
 * Objects.equals, with two nulls counting as equal, the stored record is kept. Otherwise the
 * repository refreshes that earphone and the cached record is returned in its place.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.model.db.EarphoneDeviceEntity;

import java.util.Objects;
import java.util.function.BiFunction;

public final class DeviceRecordSwapper implements BiFunction {
    public final EarphoneRepositoryServerImpl repository;
    public final EarphoneDeviceEntity cachedRecord;

    public DeviceRecordSwapper(EarphoneRepositoryServerImpl repository, EarphoneDeviceEntity cachedRecord) {
        this.repository = repository;
        this.cachedRecord = cachedRecord;
    }

    @Override
    public final Object apply(Object o, Object o1) {
        String addr = (String) o;
        EarphoneDeviceEntity dbRecord = (EarphoneDeviceEntity) o1;
        Objects.requireNonNull(repository);
        if (Objects.equals(dbRecord, cachedRecord)) {
            return dbRecord;
        }
        repository.refreshEarphone(addr);
        return cachedRecord;
    }
}

/*
 * A remapping function from an address and its current state to the new state, with the stored
 * entity fixed at construction. It builds a new state, records the entity in the repository's
 * cache, may write the entity back, and queues a connection refresh.
 */
package com.oplus.melody.model.repository.earphone;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.config2.ObjectCopier;
import app.executor.ThreadPools;

import com.oplus.melody.model.db.EarphoneDeviceEntity;

import java.util.function.BiFunction;

/**
 * Merges a stored earphone (its name, product, colour and the settings kept with it) into the
 * repository's state of that address, then publishes the address on the main thread. An address
 * removed meanwhile stays removed; a stored earphone without its product takes the state's.
 */
public final class DeviceEntityRemapper implements BiFunction<String, EarphoneState, EarphoneState> {
    public final EarphoneRepositoryServerImpl repository;
    public final EarphoneDeviceEntity entity;

    public DeviceEntityRemapper(EarphoneRepositoryServerImpl repository, EarphoneDeviceEntity entity) {
        this.repository = repository;
        this.entity = entity;
    }

    @Override
    public EarphoneState apply(String address, EarphoneState state) {
        // Checked first, so a record that arrives late neither revives the address nor enters the
        // entity cache.
        if (repository.removedAddresses.contains(address)) {
            return state;
        }
        EarphoneState updated = state == null ? new EarphoneState() : ObjectCopier.copyOf(state, EarphoneState.class);
        updated.setMacAddress(address);
        updated.setName(entity.getName());
        if (TextUtils.isEmpty(entity.getProductId()) && !TextUtils.isEmpty(updated.getProductId())) {
            // Stored before the link told the product (the launcher stores the name first): the
            // record takes the product and colour known here, and keeps them.
            entity.setProductId(updated.getProductId());
            entity.setColorId(updated.getColorId());
            ThreadPools.IoExecutorHolder.executor.execute(() -> repository.earphoneDao.upsertEquipment(entity));
        }
        // From here the entity's product and colour always win: a stored "A" over a state holding
        // "B" gives "A". The backfill above matters only when the stored product was empty.
        updated.setProductId(entity.getProductId());
        updated.setColorId(entity.getColorId());
        updated.setAutoOTASwitch(entity.getAutoOTASwitch());
        updated.setFirmwareVersionIgnored(entity.getFirmwareVersionIgnored());
        repository.earphoneEntities.put(address, entity);
        // Posted rather than called, so updateConnectedState runs on the main thread after this
        // function has returned.
        new Handler(Looper.getMainLooper()).post(() -> repository.updateConnectedState(address));
        return updated;
    }
}

package com.oplus.melody.model.repository.earphone;

import android.os.Handler;
import android.os.Looper;

import app.config2.ObjectCopier;

import com.oplus.melody.model.db.EarphoneDeviceEntity;

import java.util.function.BiFunction;

/**
 * Merges a stored earphone (its name, product, colour and the settings kept with it) into the
 * repository's state of that address, then publishes the address on the main thread. An address
 * removed meanwhile stays removed.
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
        if (repository.removedAddresses.contains(address)) {
            return state;
        }
        EarphoneState updated = state == null ? new EarphoneState() : ObjectCopier.copyOf(state, EarphoneState.class);
        updated.setMacAddress(address);
        updated.setName(entity.getName());
        updated.setProductId(entity.getProductId());
        updated.setColorId(entity.getColorId());
        updated.setAutoOTASwitch(entity.getAutoOTASwitch());
        updated.setFirmwareVersionIgnored(entity.getFirmwareVersionIgnored());
        repository.earphoneEntities.put(address, entity);
        new Handler(Looper.getMainLooper()).post(() -> repository.updateConnectedState(address));
        return updated;
    }
}

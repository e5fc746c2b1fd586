/*
 * Records a scanned device's pairing state into a copy of its EarphoneState, as a BiFunction over
 * an address and the old state. When there is no old state, the device is first added to the
 * repository using the scan's address, name and color and the product id.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;
import app.config2.ProductInfo;
import ble.rssi.ScanDevice;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

public final class PairingStateUpdater implements BiFunction {
    public final EarphoneRepositoryServerImpl repository;
    public final ScanDevice pairingInfo;
    public final ProductInfo device;
    public final AtomicBoolean changed;

    public PairingStateUpdater(EarphoneRepositoryServerImpl repository, ScanDevice pairingInfo, ProductInfo device, AtomicBoolean changed) {
        this.repository = repository;
        this.pairingInfo = pairingInfo;
        this.device = device;
        this.changed = changed;
    }

    @Override
    public final Object apply(Object o, Object o1) {
        String addr = (String) o;
        EarphoneState oldState = (EarphoneState) o1;
        Objects.requireNonNull(repository);
        Pattern pattern = EarphoneHelper.PATTERN;
        EarphoneState newState = ObjectCopier.copyOf(oldState, EarphoneState.class);
        newState.setPairingState(pairingInfo.getPairingState());
        if (oldState == null) {
            repository.addDevice(pairingInfo.getAddress(),
                    pairingInfo.getName(), device.getId(), pairingInfo.getColor());
        }
        // Pairing states 4 and 5 never raise the changed flag, even when they differ, yet the new
        // copy is still returned in every case.
        if ((oldState == null || !oldState.equals(newState)) && ((newState.getPairingState() != 5) && (newState.getPairingState() != 4))) {
            changed.set(true);
        }
        return newState;
    }
}

/*
 * Applies one new connection state to a device's EarphoneState, as a BiFunction over an address
 * and the old state. Mode 0 sets the SPP-over-GATT state and any other mode sets the ACL state.
 * Each path logs the old and new codes and edits a copy. It sets the shared changed flag only when
 * there was no old state or the copy differs, and an unchanged state returns the old instance.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;
import app.utils.Logger2;
import app.bluetooth3.BluetoothDeviceUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiFunction;

public final class ConnectionStateUpdater3 implements BiFunction {
    public final int mode;
    public final int state;
    public final String address;
    public final AtomicBoolean changed;

    /**
     * @param state         new connection state to apply
     * @param address       address of the device being updated
     * @param changed       is set to true if the stored device state changes
     * @param mode          0 for the SPP-over-GATT connection state, any other value for the ACL connection state
     */
    public ConnectionStateUpdater3(int state, String address, AtomicBoolean changed, int mode) {
        this.mode = mode;
        this.state = state;
        this.address = address;
        this.changed = changed;
    }

    @Override
    public final Object apply(Object o, Object o1) {
        switch (mode) {
            case 0: return m_refreshSppOverGattConnectionState((String) o, (EarphoneState) o1);
            default: return m_onHeadsetAclConnectChange((String) o, (EarphoneState) o1);
        }
    }

    private EarphoneState m_refreshSppOverGattConnectionState(String addr, EarphoneState oldState) {
        EarphoneState newState = ObjectCopier.copyOf(oldState, EarphoneState.class);
        StringBuilder append = new StringBuilder().append("m_spp_le.refreshSppOverGattConnectionState, oldState = ");
        // A missing old state is logged as null rather than dereferenced.
        Integer oldStateCode = oldState == null ? null : oldState.getSppOverGattConnectionState();
        Logger2.info("EarphoneRepository", append.append(oldStateCode)
                .append(", newState = ").append(this.state).append(", addr: ").append(Logger2.maskAddress(address)).toString());
        newState.setSppOverGattConnectionState(state);
        if (oldState == null || !oldState.equals(newState)) {
            changed.set(true);
            return newState;
        }
        return oldState;
    }

    private EarphoneState m_onHeadsetAclConnectChange(String addr, EarphoneState oldState) {
        EarphoneState newState = ObjectCopier.copyOf(oldState, EarphoneState.class);
        StringBuilder append = new StringBuilder().append("onHeadsetAclConnectChange, aclOldState = ");
        Integer oldStateCode = oldState == null ? null : oldState.getAclConnectionState();
        Logger2.debug("EarphoneRepository", append.append(oldStateCode)
                .append(", aclNewState = ").append(this.state).toString());
        newState.setAclConnectionState(state);
        // For state 3, unless the address is a special device, the headset, A2DP and overall
        // connection states get the same code, so one ACL event moves all four.
        if (state == 3 && !BluetoothDeviceUtils.isSpecialDevice(address)) {
            newState.setHeadsetConnectionState(state);
            newState.setA2dpConnectionState(state);
            newState.setConnectionState(state);
        }
        if (oldState == null || !oldState.equals(newState)) {
            changed.set(true);
            // The version-list flag is cleared after the comparison, so it never makes an
            // otherwise equal state count as changed, and only changed states have it reset.
            newState.setVersionListReceived(false);
            return newState;
        }
        return oldState;
    }
}

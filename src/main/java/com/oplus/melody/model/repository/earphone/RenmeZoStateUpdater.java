/*
 * Copies an EarphoneState and refreshes it from a DeviceInfo, as a remapping function chosen by
 * mode. The shared flag is set, and the copy returned, only when the copy differs from the old
 * state. Mode 0 takes the RenmeZo state and time maps and updates the ACL state unless the device
 * reports an ACL state other than 2 while some RenmeZo entry is at 2. Other modes recompute the
 * both-HFP-and-A2DP flag from the DeviceInfo and DeviceManagerProvider.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import app.config2.ObjectCopier;
import bluetooth.bridge.DeviceManagerProvider;
import app.utils.Logger2;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiFunction;

public final class RenmeZoStateUpdater implements BiFunction {
    // 0 refreshes the LE audio state, any other value the HFP and A2DP flag
    public final int mode;
    public final DeviceInfo deviceInfo;
    public final AtomicBoolean changed;

    public RenmeZoStateUpdater(DeviceInfo deviceInfo, AtomicBoolean changed, int mode) {
        this.mode = mode;
        this.deviceInfo = deviceInfo;
        this.changed = changed;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object key, Object value) {
        switch (this.mode) {
            case 0:
                DeviceInfo deviceInfo = this.deviceInfo;
                AtomicBoolean atomicBoolean = this.changed;
                String str = (String) key;
                EarphoneState earphoneState = (EarphoneState) value;
                EarphoneState updatedState = (EarphoneState) ObjectCopier.copyOf(earphoneState, EarphoneState.class);
                StringBuilder sb = new StringBuilder();
                sb.append("refreshRenmeZoConnectionState, aclOldState = ");
                // A null old state shows as null for the old ACL value.
                sb.append(earphoneState != null ? Integer.valueOf(earphoneState.getAclConnectionState()) : null);
                sb.append(", aclNewState = ");
                sb.append(deviceInfo.getDeviceAclConnectState());
                Logger2.debug("EarphoneRepository", sb.toString());
                // Both maps are taken from the device each time, replacing whatever the copy held.
                updatedState.setRenmeZoConnectStateMap(deviceInfo.getDeviceRenmeZoConnectStateMap());
                updatedState.setRenmeZoConnectionTimeMap(deviceInfo.getRenmeZoConnectionTimeMap());
                boolean renmeZoConnected = false;
                // The scan stops at the first value of 2; an empty map leaves renmeZoConnected
                // false.
                if (!deviceInfo.getDeviceRenmeZoConnectStateMap().isEmpty()) {
                    Iterator<Integer> it = deviceInfo.getDeviceRenmeZoConnectStateMap().values().iterator();
                    while (true) {
                        if (it.hasNext()) {
                            if (it.next().intValue() == 2) {
                                renmeZoConnected = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                // Example: ACL 0 with a RenmeZo entry at 2 keeps the old ACL value; ACL 0 with no
                // entry at 2 writes 0; ACL 2 is always written.
                if (deviceInfo.getDeviceAclConnectState() == 2 || !renmeZoConnected) {
                    updatedState.setAclConnectionState(deviceInfo.getDeviceAclConnectState());
                }
                if (earphoneState == null || !earphoneState.equals(updatedState)) {
                    atomicBoolean.set(true);
                    return updatedState;
                }
                return earphoneState;
            default:
                DeviceInfo deviceInfo2 = this.deviceInfo;
                AtomicBoolean atomicBoolean2 = this.changed;
                String str2 = (String) key;
                EarphoneState oldState = (EarphoneState) value;
                EarphoneState newState = (EarphoneState) ObjectCopier.copyOf(oldState, EarphoneState.class);
                // True when A2DP is at 2 and the provider reports the device connected, or when
                // headset is at 2 and the provider's setting 2 for the device is 2. The provider
                // is asked only after the matching DeviceInfo state reads 2.
                newState.setBothHfpAndA2dpConnected((deviceInfo2.getDeviceA2dpConnectState() == 2 && DeviceManagerProvider.getInstance().isConnected(deviceInfo2.getDevice())) || (deviceInfo2.getDeviceHeadsetConnectState() == 2 && DeviceManagerProvider.getInstance().getDeviceSetting(deviceInfo2.getDevice(), 2) == 2));
                // A null old state counts as changed, as in the branch above.
                if (oldState == null || !oldState.equals(newState)) {
                    atomicBoolean2.set(true);
                    return newState;
                }
                return oldState;
        }
    }
}

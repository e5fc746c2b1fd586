/*
 * Consumer that groups entities by plain address into the map given at construction. Mode 0 takes
 * a ConnectedDeviceEntity and restores its MAC address and name through
 * EarphoneUtils.getDataByHashData; any other mode takes a HearingEnhancementEntity and restores
 * its address. Both change the entity in place before grouping it.
 */
package com.oplus.melody.model.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class MacAddressGrouper implements Consumer {
    public final int mode;
    public final Map map;

    public MacAddressGrouper(Map map, int mode) {
        this.mode = mode;
        this.map = map;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                ConnectedDeviceEntity connectedDeviceEntity = (ConnectedDeviceEntity) obj;
                connectedDeviceEntity.setMacAddress(EarphoneUtils.getDataByHashData(connectedDeviceEntity.getMacAddress()));
                connectedDeviceEntity.setName(EarphoneUtils.getDataByHashData(connectedDeviceEntity.getName()));
                // The key is read after the restore, so an entry stored as a hash and one stored
                // in plain form share a list when the hash resolves to that address; each address
                // gets one list, created on first sight, and entities are appended in the order
                // accept is called.
                List devices = (List) this.map.get(connectedDeviceEntity.getMacAddress());
                if (devices == null) {
                    devices = new ArrayList();
                    this.map.put(connectedDeviceEntity.getMacAddress(), devices);
                }
                devices.add(connectedDeviceEntity);
                return;
            default:
                HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
                hearingEnhancementEntity.setAddress(EarphoneUtils.getDataByHashData(hearingEnhancementEntity.getAddress()));
                List entries = (List) this.map.get(hearingEnhancementEntity.getAddress());
                if (entries == null) {
                    entries = new ArrayList();
                    this.map.put(hearingEnhancementEntity.getAddress(), entries);
                }
                entries.add(hearingEnhancementEntity);
                return;
        }
    }
}

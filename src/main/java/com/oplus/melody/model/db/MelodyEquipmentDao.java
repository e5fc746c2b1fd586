/*
 * Declares the device-table DAO contract: a LiveData of all devices, lookup by MAC address,
 * updates keyed by MAC address, and an upsert built from the inherited list insert followed by the
 * name/product/colour update.
 */
package com.oplus.melody.model.db;

import androidx.lifecycle.LiveData;

import java.util.Collections;
import java.util.List;

public abstract class MelodyEquipmentDao extends BaseDao<EarphoneDeviceEntity> {
    public abstract LiveData<List<EarphoneDeviceEntity>> getAllEquipmentLiveData();

    public abstract EarphoneDeviceEntity getEquipmentByMac(String macAddress);

    public abstract void updateAutoOtaSwitch(String macAddress, int autoOtaSwitch);

    public abstract void updateFirmwareVersionIgnored(String macAddress, String firmwareVersionIgnored);

    public abstract void updateLocation(String macAddress, double locationLongitude, double locationLatitude, String locationAddress, String countryName, long timestamp);

    public abstract int updateNameProductColor(String macAddress, String name, String productId, int colorId);

    // Inserts the device; when the insert is ignored, updates its name, product and colour instead
    public int upsertEquipment(EarphoneDeviceEntity earphoneDeviceEntity) {
        long[] insert = insert(Collections.singletonList(earphoneDeviceEntity));
        // A null or empty id array, or a negative first id (what an ignored insert yields), falls
        // through to the update, whose row count is returned, for example 0 when no row has that
        // MAC. After a real insert the result is insert.length, which is 1 for the single-item
        // list, not the row id.
        return (insert == null || insert.length <= 0 || insert[0] < 0) ? updateNameProductColor(earphoneDeviceEntity.getMacAddress(), earphoneDeviceEntity.getName(), earphoneDeviceEntity.getProductId(), earphoneDeviceEntity.getColorId()) : insert.length;
    }
}

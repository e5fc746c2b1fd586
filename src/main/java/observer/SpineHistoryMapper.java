/*
 * Maps each reported record to a database row: the row is built from the record, then the device's
 * address, formatted product id and name are set on it. The kind field is stored, but apply never
 * reads it.
 */
package observer;

import com.oplus.melody.btsdk.protocol.commands.SpineHistoryDataInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.db.SpineHistoryData;

import java.util.function.Function;

import app.common.ToastUtils;

/**
 * Turns one spine history record reported by the earphones into the row that the spine history
 * table stores, tagged with the reporting device (kind 0, the only one used).
 */
public final class SpineHistoryMapper implements Function<SpineHistoryDataInfo, SpineHistoryData> {
    public final DeviceInfo deviceInfo;
    public final int kind;

    public SpineHistoryMapper(DeviceInfo deviceInfo, int kind) {
        this.deviceInfo = deviceInfo;
        this.kind = kind;
    }

    @Override
    public SpineHistoryData apply(SpineHistoryDataInfo info) {
        // Record fields come in through the row's constructor; the device fields are set after it.
        SpineHistoryData data = new SpineHistoryData(info);
        data.setMacAddress(deviceInfo.getDeviceAddress());
        // The product id is stored in the form formatProductId returns, not as the device reports
        // it.
        data.setProductId(ToastUtils.formatProductId(deviceInfo.getProductId()));
        data.setProductName(deviceInfo.getDeviceName());
        return data;
    }
}

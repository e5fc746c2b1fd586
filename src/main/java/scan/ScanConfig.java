/*
 * Holds the BLE scan settings and filters shared through defaultConfig: a balanced-mode scan on
 * the 1M PHY that reports adverts carrying either of two manufacturer ids or the service UUID
 * below. Android passes a result that matches any one filter.
 */
package scan;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ScanConfig {
    public static final UUID serviceUuid = UUID.fromString("00009801-0000-1000-8000-00805f9b34fb");
    public static final byte[] emptyBytes = new byte[0];
    public static ScanConfig defaultConfig = new ScanConfig();
    public List<ScanFilter> scanFilters;
    public ScanSettings scanSettings;
    public int flags;

    public ScanConfig() {
        ScanSettings.Builder builder = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED);

        // LE 1M PHY
        builder.setPhy(1);

        scanSettings = builder.build();

        ScanFilter filter0 = new ScanFilter.Builder().setManufacturerData(1839, emptyBytes, null).build();
        ScanFilter filter1 = new ScanFilter.Builder().setManufacturerData(1946, emptyBytes, null).build();
        ScanFilter filter2 = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(ScanConfig.serviceUuid)).build();
        scanFilters = Arrays.asList(filter0, filter1, filter2);

        // Only bit 1 is set; Scanner.onDiscoveryFlag restarts classic discovery only when bit 2 is
        // set.
        flags = 1;
    }
}

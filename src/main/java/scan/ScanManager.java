/*
 * Decodes BLE scan results into BleScanElement objects and serves as the single holder of the
 * listener and worker pool that the scan tasks use. parseScanResult tries the manufacturer-data
 * format first and falls back to a legacy format carried in the service UUID list. hasFlag tests
 * one bit of the 16-bit flag word. Scanner fills listener and lazily creates executor under
 * executorLock, and getInstance returns the one lazily built instance.
 */
package scan;

import app.common2.BundleFactory;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import com.oplus.melody.btsdk.scan.BleScanElement;

import app.utils.Logger2;
import app.common3.ByteUtil;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

public class ScanManager {
    public static final Object instanceLock = new Object();
    /**
     * volatile makes the double-checked test in getInstance see a fully built object.
     */
    public static volatile ScanManager instance;
    public final Object executorLock = new Object();
    public ScanListener listener;
    public ThreadPoolExecutor executor;

    static {
        UUID.fromString("00009801-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Returns null when nothing usable was found; BleScanTask treats null as "skip this result".
     */
    public static BleScanElement parseScanResult(ScanResult scanResult) {
        if (scanResult == null || scanResult.getScanRecord() == null) {
            return null;
        }
        BluetoothDevice device = scanResult.getDevice();
        ScanRecord scanRecord = scanResult.getScanRecord();
        // When both ids are present, data under 1946 wins.
        byte[] manufacturerSpecificData = scanRecord.getManufacturerSpecificData(1946);
        if (manufacturerSpecificData == null) {
            manufacturerSpecificData = scanRecord.getManufacturerSpecificData(1839);
        }
        if (manufacturerSpecificData != null) {
            // At least 5 bytes are needed: three product-id bytes and the two flag bytes at
            // offsets 3 and 4.
            if (manufacturerSpecificData.length < 5) {
                Logger2.info("ScanResultParser", "manufacture data length is too short.");
                return null;
            }
            int fastPairFlags = ByteUtil.toInt(manufacturerSpecificData, 3, 2, true) & 65535;
            if (!hasFlag(fastPairFlags, 1)) {
                Logger2.info("ScanResultParser", "It's not a fast pairing broadcast.");
                return null;
            }
            // Reading the two-byte value at offsets 5 and 6 needs at least 7 bytes; shorter data
            // returns null without a log.
            if (5 + 1 < manufacturerSpecificData.length) {
                int fastPairValue = ByteUtil.toInt(manufacturerSpecificData, 5, 2, true);
                if (fastPairValue == 38913) {
                    BleScanElement bleScanElement = new BleScanElement();
                    bleScanElement.mDevice = device;
                    bleScanElement.mMacAddress = device.getAddress();
                    bleScanElement.mName = device.getName();
                    bleScanElement.mFlag = 0;
                    bleScanElement.mType = 1;
                    // optional fields follow in flag order
                    int offset = 7;
                    if (hasFlag(fastPairFlags, 2)) {
                        bleScanElement.mState = ByteUtil.toInt(manufacturerSpecificData, 7, 1, true);
                        offset = 8;
                    }
                    // Bit 4 marks a 6-byte field that is skipped, not stored.
                    if (hasFlag(fastPairFlags, 4)) {
                        offset += 6;
                    }
                    if (hasFlag(fastPairFlags, 8)) {
                        bleScanElement.mEarbudsStatus = ByteUtil.toInt(manufacturerSpecificData, offset, 1, true);
                        offset++;
                        bleScanElement.mIsSupportEarBudsStatus = true;
                    } else {
                        bleScanElement.mIsSupportEarBudsStatus = false;
                    }
                    if (hasFlag(fastPairFlags, 16)) {
                        bleScanElement.mBatteryStatus = ByteUtil.toInt(manufacturerSpecificData, offset, 3, true);
                        offset += 3;
                    }
                    if (hasFlag(fastPairFlags, 32)) {
                        bleScanElement.mColor = ByteUtil.toInt(manufacturerSpecificData, offset, 1, true);
                    }
                    // The product id always comes from the first three bytes, whatever the flags.
                    bleScanElement.mProductId = ByteUtil.toInt(manufacturerSpecificData, 0, 3, true);
                    return bleScanElement;
                }
                BundleFactory.logValue("Fast pairing value is not for pairing broadcast. ", fastPairValue, "ScanResultParser");
                return null;
            }
            return null;
        }
        // Legacy path: the fields are hex digits inside the string forms of the advertised service
        // UUIDs; the five-entry shape and a matching six-entry shape set the product id to -1.
        List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
        if (serviceUuids == null || device == null) {
            return null;
        }
        int size = serviceUuids.size();
        Logger2.info("ScanResultParser", "parseOldVersion() size = " + size);
        BleScanElement bleScanElement2 = new BleScanElement();
        bleScanElement2.mDevice = device;
        bleScanElement2.mMacAddress = device.getAddress();
        bleScanElement2.mName = device.getName();
        // Lists of any other size, and six-entry lists whose sixth UUID does not match, still
        // return an element holding only device, address and name.
        if (size != 5) {
            if (size == 6) {
                String parcelUuid = serviceUuids.get(1).toString();
                String parcelUuid2 = serviceUuids.get(5).toString();
                Logger2.info("ScanResultParser", "str1=" + parcelUuid + ", str5=" + parcelUuid2);
                if (parcelUuid != null && parcelUuid2 != null && "00001812-0000-1000-8000-00805f9b34fb".equals(parcelUuid2.trim())) {
                    // Characters 6 and 7 of the second UUID each hold one hex digit, giving flag
                    // and type.
                    bleScanElement2.mFlag = Integer.parseInt(parcelUuid.substring(6, 7), 16);
                    bleScanElement2.mType = Integer.parseInt(parcelUuid.substring(7, 8), 16);
                    bleScanElement2.mState = 0;
                    bleScanElement2.mProductId = -1;
                }
            }
            return bleScanElement2;
        }
        String parcelUuid3 = serviceUuids.get(1).toString();
        String parcelUuid4 = serviceUuids.get(2).toString();
        String parcelUuid5 = serviceUuids.get(3).toString();
        String parcelUuid6 = serviceUuids.get(4).toString();
        // In the five-entry shape, characters 4 and 5 of the second UUID give flag and type, and
        // characters 6 and 7 a two-digit state.
        bleScanElement2.mFlag = Integer.parseInt(parcelUuid3.substring(4, 5), 16);
        bleScanElement2.mType = Integer.parseInt(parcelUuid3.substring(5, 6), 16);
        bleScanElement2.mState = Integer.parseInt(parcelUuid3.substring(6, 8), 16);
        // A colon-separated six-byte address is built from characters 4 to 7 of the fifth, fourth
        // and third UUIDs in that order; an all-zero result rejects the advert.
        StringBuilder sb2 = new StringBuilder();
        sb2.append(parcelUuid6.substring(4, 6));
        sb2.append(":");
        sb2.append(parcelUuid6.substring(6, 8));
        sb2.append(":");
        sb2.append(parcelUuid5.substring(4, 6));
        sb2.append(":");
        sb2.append(parcelUuid5.substring(6, 8));
        sb2.append(":");
        sb2.append(parcelUuid4.substring(4, 6));
        sb2.append(":");
        sb2.append(parcelUuid4.substring(6, 8));
        if ("00:00:00:00:00:00".equals(sb2.toString())) {
            Logger2.error("ScanResultParser", "return for anotherMacAddr is error !");
            return null;
        }
        bleScanElement2.mProductId = -1;
        return bleScanElement2;
    }

    /**
     * Only the low 16 bits of value count, e.g. hasFlag(0x10001, 1) is true and hasFlag(0x10000,
     * 0x10000) is false.
     */
    public static final boolean hasFlag(int value, int flag) {
        return (value & 65535 & flag) != 0;
    }

    public static ScanManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ScanManager();
                }
            }
        }
        return instance;
    }
}

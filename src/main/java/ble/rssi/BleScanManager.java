/*
 * Wraps the default adapter's Bluetooth LE scanner as a process-wide singleton that runs one scan
 * at a time. startScan rebuilds the scan settings with the requested mode and the 1M PHY. It then
 * starts the scan with the shared default filters and the single callback instance, and stopScan
 * stops it with that same callback. The scanning flag and scanMode are the state both methods
 * consult.
 */
package ble.rssi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.lang.ref.WeakReference;
import java.util.List;

import format.IntLogFormatter;
import scan.ScanConfig;
import app.utils.Logger2;

/**
 * 蓝牙扫描管理类。
 */
public class BleScanManager {
    private static final String TAG = "BleScanManager";

    public BluetoothLeScanner leScanner;
    public ScanSettings scanSettings;

    public ScanResultCallback scanCallback = null;

    public int scanMode = ScanSettings.SCAN_MODE_BALANCED;
    /**
     * Set just before the platform start call and cleared just before the stop call; both methods
     * check it first.
     */
    public boolean scanning = false;

    public static volatile BleScanManager instance;
    public static final Object lock = new Object();

    /**
     * 构造方法
     *
     */
    public BleScanManager() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(scanMode);
        builder.setPhy(BluetoothDevice.PHY_LE_1M);
        scanSettings = builder.build();

        // The default adapter is null on devices without Bluetooth, which leaves leScanner null;
        // startScan and stopScan fetch it again later.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            leScanner = adapter.getBluetoothLeScanner();
        }

        // The field initializer runs first, so this test always holds and each manager gets one
        // callback.
        if (scanCallback == null) {
            scanCallback = new ScanResultCallback(this);
        }
    }

    /**
     * Uses double-checked locking on lock; the volatile field keeps other threads from seeing a
     * half-built manager.
     */
    public static BleScanManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BleScanManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始扫描
     */
    public void startScan(int mScanMode) {
        // A call with the mode already in use by a running scan does nothing, not even a restart.
        // stopScan sets scanMode to -1 so that the next start with any real mode gets past this check.
        if (scanning && scanMode == mScanMode) return;
        IntLogFormatter.logInt("setScanModeAndStartScan scanMode = ", mScanMode, TAG);

        scanMode = mScanMode;
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(scanMode);
        builder.setPhy(BluetoothDevice.PHY_LE_1M);
        scanSettings = builder.build();

        ScanResultCallback callback = scanCallback;
        Logger2.log(TAG, "start scan with ble callback ...");
        // A scan already running in another mode returns here with only the stored mode and
        // settings replaced; the platform scan keeps the settings it started with.
        if (scanning) {
            return;
        }

        if (callback == null) {
            Logger2.log(TAG, "no ble Callback");
        } else {
            List<ScanFilter> filters = ScanConfig.defaultConfig.scanFilters;

            // The scanner is looked up again because the adapter may have been unavailable when
            // the manager was built.
            if (leScanner == null) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    leScanner = adapter.getBluetoothLeScanner();
                }
            }
            try {
                if (leScanner != null) {
                    scanning = true;
                    leScanner.startScan(filters, scanSettings, callback);
                }
            } catch (Exception e) {
                Logger2.e(TAG, "start scan exceptiopn", e);
            }
        }
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        Logger2.log(TAG, "stop scan ...");
        if (!scanning) {
            return;
        }

        if (leScanner == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                leScanner = adapter.getBluetoothLeScanner();
            }
        }
        try {
            if (leScanner != null) {
                scanMode = -1;
                scanning = false;
                // The platform identifies a scan by its callback, so stopping must pass the same
                // instance that startScan gave.
                leScanner.stopScan(scanCallback);
            }
        } catch (Exception e) {
            Logger2.e(TAG, "stop scan exceptiopn", e);
        }

    }

    /**
     * 回调类。
     *
     */
    public static final class ScanResultCallback extends ScanCallback {

        public ScanResultCallback(BleScanManager scanManager) {
            new WeakReference<BleScanManager>(scanManager);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results without a device return early, and nothing else is read from the result.
            if (result != null) {
                BluetoothDevice device = result.getDevice();
                if (device == null) {
                    return;
                }
            }

        }
    }
}

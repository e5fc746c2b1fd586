/*
 * Handles Bluetooth broadcasts. A discovered device is kept when it has a non-empty name, a class
 * extra and a real RSSI. It is then handed as a BrDeviceFoundTask to a two-thread pool stored on
 * the ScanManager singleton, which is created under ScanManager's executorLock on first use.
 * Discovery start and finish broadcasts are passed to the Scanner singleton as flags 0 and 1.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.executor.BluetoothHelper;
import app.utils.IntentUtils;
import app.utils.Logger2;


import scan.BrDeviceFoundTask;
import scan.ScanManager;
import scan.Scanner;

public class BtStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        Logger2.i("BtStateReceiver", "Receive action " + action);
        switch (action) {
            case BluetoothDevice.ACTION_FOUND:
                BluetoothDevice device = (BluetoothDevice) IntentUtils.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE);
                BluetoothClass bluetoothClass = (BluetoothClass) IntentUtils.getParcelableExtra(intent, BluetoothDevice.EXTRA_CLASS);
                short rssi;
                try {
                    // -32768 is the "no RSSI" sentinel. The catch falls back to the same value, so
                    // a missing or unreadable extra keeps the device from being queued by the
                    // check below.
                    rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -32768);
                } catch (Exception e) {
                    Logger2.info("IntentUtils", "getShortExtra " + e);
                    rssi = -32768;
                }
                if (device != null) {
                    ScanManager scanManager = ScanManager.getInstance();
                    // A device is dropped unless all three hold: a non-empty name, a class extra
                    // and an RSSI that differs from the sentinel.
                    if (!TextUtils.isEmpty(BluetoothHelper.instance.getDeviceName(device)) && bluetoothClass != null && rssi != -32768) {
                        // the executor is created lazily on the first reported device
                        synchronized (scanManager.executorLock) {
                            if (scanManager.executor == null) {
                                // Core and maximum size are both 2 with an unbounded queue, so at
                                // most two tasks run at once and further devices wait in arrival
                                // order. The 10-second keep-alive only affects threads beyond the
                                // core size, and there are none here.
                                scanManager.executor = new ThreadPoolExecutor(2, 2, 10L, TimeUnit.SECONDS,
                                        new LinkedBlockingQueue<>());
                            }
                        }
                        // The executor is read again under the same lock that guards its creation,
                        // so the submit sees the pool set by whichever thread created it.
                        synchronized (scanManager.executorLock) {
                            scanManager.executor.execute(new BrDeviceFoundTask(scanManager, device, bluetoothClass, rssi));
                        }
                    }
                }
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                Scanner.SingletonHolder.instance.onDiscoveryFlag(0);
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                Scanner.SingletonHolder.instance.onDiscoveryFlag(1);
                break;
        }
    }
}

/*
 * Handles one classic Bluetooth discovery hit on the ScanManager pool. It keeps only named
 * audio/video devices, matches them against the whitelist product config and, if the signal is
 * strong enough, records them in Scanner.brDevices and announces them. Like BleScanTask it starts
 * the shared one-second expiry tick, sets a per-address countdown (30 ticks here) and pushes the
 * 60-second idle timeout forward. Repeated sightings therefore keep the device listed, while
 * silence lets it expire.
 */
package scan;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.scan.BrScanElement;

import common.ToastUtils;
import app.config2.ProductInfo;
import app.executor.BluetoothHelper;
import scan.Scanner.ScanListenerAdapter;
import app.bluetooth.state.BluetoothEventManager;
import app.bluetooth.state.BluetoothSettingLibManager;
import app.support.SupportConfigManager;

public final class BrDeviceFoundTask implements Runnable {
    public final ScanManager manager;
    public final BluetoothDevice device;
    public final BluetoothClass deviceClass;
    /**
     * Raw RSSI from discovery, in dBm.
     */
    public final short rssi;

    public BrDeviceFoundTask(ScanManager scanner, BluetoothDevice bluetoothDevice, BluetoothClass bluetoothClass, short rssi) {
        this.manager = scanner;
        this.device = bluetoothDevice;
        this.deviceClass = bluetoothClass;
        this.rssi = rssi;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScanListenerAdapter scanListenerAdapter;
        BrScanElement brScanElement;
        ScanManager scanManager = this.manager;
        BluetoothDevice bluetoothDevice = this.device;
        BluetoothClass bluetoothClass = this.deviceClass;
        short rssi = this.rssi;
        // only named audio devices with the audio service and the audio/video major class
        if (TextUtils.isEmpty(BluetoothHelper.instance.getDeviceName(bluetoothDevice)) || TextUtils.isEmpty(bluetoothDevice.getAddress()) || !bluetoothClass.hasService(2097152) || bluetoothClass.getMajorDeviceClass() != 1024) {
            return;
        }
        // Only address, device and RSSI are filled here; the product id is added once a whitelist
        // config matches.
        BrScanElement brScanElement2 = new BrScanElement();
        brScanElement2.mMacAddress = bluetoothDevice.getAddress();
        brScanElement2.mDevice = bluetoothDevice;
        brScanElement2.mRssi = rssi;
        if (scanManager.listener != null) {
            ScanListener scanListener = scanManager.listener;
            ScanListenerAdapter scanListenerAdapter2 = (ScanListenerAdapter) scanListener;
            if (!TextUtils.isEmpty(BluetoothHelper.instance.getDeviceName(bluetoothDevice))) {
                String address = bluetoothDevice.getAddress();
                if (!TextUtils.isEmpty(address)) {
                    // Devices without a whitelist entry produce no event and no countdown.
                    ProductInfo findWhitelistConfig = SupportConfigManager.Holder.INSTANCE.findWhitelistConfig(bluetoothDevice);
                    if (findWhitelistConfig != null) {
                        // The config id is a hex string, so an id of "1A2B" parses with radix 16
                        // to 6699.
                        brScanElement2.mProductId = ToastUtils.parseInt(findWhitelistConfig.getId(), 16);
                        // Countdown and timeout are refreshed before the RSSI check, so even a
                        // weak sighting keeps an already listed device from expiring.
                        Scanner.startTimer(scanListenerAdapter2.scanner);
                        scanListenerAdapter2.scanner.brPendingTimeouts.put(address, 30);
                        Scanner scanner = scanListenerAdapter2.scanner;
                        scanner.handler.removeCallbacks(scanner.timeoutTask);
                        Scanner scanner2 = scanListenerAdapter2.scanner;
                        scanner2.handler.postDelayed(scanner2.timeoutTask, 60000L);
                        int minRssi = findWhitelistConfig.getMinRssi();
                        // A positive threshold is negated, e.g. 65 becomes -65; zero or negative
                        // values are used as given.
                        if (minRssi <= 0) {
                            scanListenerAdapter = scanListenerAdapter2;
                            brScanElement = brScanElement2;
                        } else {
                            scanListenerAdapter = scanListenerAdapter2;
                            brScanElement = brScanElement2;
                            minRssi = -minRssi;
                        }
                        if (brScanElement.mRssi >= minRssi) {
                            // The first stored element for an address is kept, so its stored RSSI
                            // is the first one seen; later sightings still notify but do not
                            // replace it.
                            if (!scanListenerAdapter.scanner.brDevices.containsKey(address)) {
                                scanListenerAdapter.scanner.brDevices.put(address, brScanElement);
                            }
                            BluetoothSettingLibManager bluetoothSettingLibManager = BluetoothSettingLibManager.INSTANCE;
                            BluetoothDevice bluetoothDevice2 = brScanElement.mDevice;
                            int deviceRssi = brScanElement.mRssi;
                            BluetoothEventManager bluetoothEventManager = bluetoothSettingLibManager.headSetEventManager;
                            if (bluetoothEventManager != null) {
                                bluetoothEventManager.onDeviceFound(bluetoothDevice2, deviceRssi);
                            }
                            HeadsetCoreService.Holder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048637, brScanElement));
                        }
                    }
                }
            }
        }
    }
}

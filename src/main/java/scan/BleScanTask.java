/*
 * Turns one BLE scan result into a headset-found or headset-gone event on a worker thread of
 * ScanManager's pool. It parses the advert through ScanManager.parseScanResult and normalises
 * product id, colour and state. Then, through the Scanner reached via the registered
 * ScanListenerAdapter, it filters by support config, LE-only status and signal strength. Each
 * accepted result restarts the shared expiry timer, refreshes the address's countdown and updates
 * Scanner.bleDevices before notifying HeadsetCoreService.
 */
package scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.text.TextUtils;

import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData;
import com.oplus.melody.btsdk.manager.support.SupportDeviceConfig;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.scan.BleScanElement;

import app.utils.Logger2;
import app.common2.StringUtils;
import app.bluetooth3.BluetoothDeviceUtils;
import app.executor.BluetoothHelper;
import app.support.SupportConfigManager;
import app.utils.AppConfig2;
import app.utils.AppContext;
import product.ProductIdUtils;
import scan.Scanner.ScanListenerAdapter;
import app.bluetooth.state.BluetoothEventManager;
import app.bluetooth.state.BluetoothSettingLibManager;

import util.ToastUtils;

public class BleScanTask implements Runnable {
    public final ScanManager manager;
    public final ScanResult scanResult;

    public BleScanTask(ScanManager scanner, ScanResult scanResult) {
        this.manager = scanner;
        this.scanResult = scanResult;
    }

    @Override
    public void run() {
        // Parse failures are logged and handled like an unparsable advert, so a malformed record
        // ends the task quietly instead of throwing out of the pool thread.
        BleScanElement bleScanElement = null;
        try {
            bleScanElement = ScanManager.parseScanResult(this.scanResult);
        } catch (Exception e) {
            Logger2.error("ScanResultParser", "parseScanDevice throws Exception:" + e.toString());
        }
        if (bleScanElement == null) {
            return;
        }
        BluetoothDevice bluetoothDevice = bleScanElement.mDevice;
        if (bluetoothDevice == null) {
            return;
        }
        String deviceName = BluetoothHelper.instance.getDeviceName(bluetoothDevice);
        // The parsed id may be 0 or -1 (legacy adverts); resolveProductId combines it with the
        // device's name to get the id used from here on.
        bleScanElement.mProductId = ProductIdUtils.resolveProductId(bleScanElement.mProductId, deviceName);
        if (ProductIdUtils.hasColorVariants(deviceName)) {
            int baseProductId = ProductIdUtils.getBaseProductId(bleScanElement.mProductId);
            int productId = bleScanElement.mProductId;
            // A colour variant is folded into its base id: the low byte of the variant id plus one
            // becomes mColor, e.g. a low byte of 2 gives colour 3. mProductId becomes the base id,
            // so the support lookup below uses one id for all colours.
            if (baseProductId != productId) {
                bleScanElement.mColor = (productId & 0xff) + 1;
                bleScanElement.mProductId = baseProductId;
            }
        }
        bleScanElement.mRssi = this.scanResult.getRssi();
        // A known product whose advert set no state gets state 2; legacy elements with id -1 also
        // count here, since only 0 is excluded.
        if (bleScanElement.mProductId != 0 && bleScanElement.mState == 0) {
            bleScanElement.mState = 2;
        }
        ScanListener scanListener = this.manager.listener;
        if (scanListener != null) {
            // The cast holds because the Scanner constructor installs its ScanListenerAdapter as
            // this listener.
            ScanListenerAdapter scanListenerAdapter = (ScanListenerAdapter) scanListener;
            // Elements still at product id 0 are dropped with no event and no countdown.
            if (bleScanElement.mProductId != 0) {
                SupportDeviceConfig supportConfig = SupportConfigManager.Holder.INSTANCE.getSupportConfig(bleScanElement.mProductId, bleScanElement.mName);
                if (supportConfig == null) {
                    Logger2.error(Scanner.TAG, "onBleDevicefound not find supportDeviceConfig pid:" + ToastUtils.toHexString(bleScanElement.mProductId));
                    return;
                }
                BluetoothDevice bluetoothDevice2 = bleScanElement.mDevice;
                if (bluetoothDevice2 == null) {
                    Logger2.error(Scanner.TAG, "onBleDevicefound device is null!");
                    return;
                }
                String address = bluetoothDevice2.getAddress();
                if (TextUtils.isEmpty(address)) {
                    Logger2.error(Scanner.TAG, "onBleDevicefound address is null!");
                    return;
                }
                // LE-only or LE-open addresses are logged and skipped before any timer or map is
                // touched.
                if (BluetoothDeviceUtils.isLeOnly(address) || BluetoothDeviceUtils.isLeOpen(address)) {
                    String str = Scanner.TAG;
                    StringBuilder builder = StringUtils.newBuilder("m_bt_le.It is a LeOnly device, return., leOpen = ");
                    builder.append(BluetoothDeviceUtils.isLeOpen(address));
                    builder.append(", leOnly = ");
                    builder.append(BluetoothDeviceUtils.isLeOnly(address));
                    Logger2.warnWithAddress(str, builder.toString(), address);
                    return;
                }
                // Starts the once-a-second expiry tick if it is not running, then gives this
                // address 8 ticks, about 8 seconds, before ExpireTimerTask reports it gone unless
                // another sighting resets it.
                Scanner.startTimer(scanListenerAdapter.scanner);
                scanListenerAdapter.scanner.blePendingTimeouts.put(address, 8);
                Scanner scanner = scanListenerAdapter.scanner;
                // Reposting timeoutTask keeps the tick alive until 60 seconds pass with no
                // accepted sighting; only then is the timer cancelled.
                scanner.handler.removeCallbacks(scanner.timeoutTask);
                Scanner scanner2 = scanListenerAdapter.scanner;
                scanner2.handler.postDelayed(scanner2.timeoutTask, 60000L);
                // Configured thresholds may be stored positive and are negated to compare with
                // RSSI in dBm. Example: 60 becomes -60, or -70 with the lowered setting; a reading
                // of -75 is then rejected.
                int minRssi = supportConfig.mMinRssi;
                if (minRssi > 0) {
                    minRssi = -minRssi;
                }
                if (AppConfig2.shouldLowerMinRssi(AppContext.context)) {
                    minRssi -= 10;
                }
                // A closed-box advert reports the device gone at once and drops it from
                // bleDevices; its fresh countdown entry later expires with nothing left to report.
                if (bleScanElement.isBoxClose()) {
                    HeadsetCoreService.Holder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048636, bleScanElement));
                    scanListenerAdapter.scanner.bleDevices.remove(address);
                    return;
                } else if (bleScanElement.mRssi < minRssi) {
                    StringBuilder builder = StringUtils.newBuilder("onBleDevicefound rssi is low!!! element.mRssi = ");
                    StringUtils.appendValues(builder, bleScanElement.mRssi, ", minRssi = ", minRssi, ", adr = ");
                    builder.append(Logger2.maskAddress(bleScanElement.mMacAddress));
                    Logger2.warn(Scanner.TAG, builder.toString());
                    return;
                } else {
                    // Storing the element is what lets ExpireTimerTask report this device gone
                    // when its countdown runs out.
                    scanListenerAdapter.scanner.bleDevices.put(address, bleScanElement);
                    BluetoothSettingLibManager bluetoothSettingLibManager = BluetoothSettingLibManager.INSTANCE;
                    BluetoothDevice bluetoothDevice3 = bleScanElement.mDevice;
                    int rssi = bleScanElement.mRssi;
                    BluetoothEventManager bluetoothEventManager = bluetoothSettingLibManager.headSetEventManager;
                    if (bluetoothEventManager != null) {
                        bluetoothEventManager.onDeviceFound(bluetoothDevice3, rssi);
                    }
                    HeadsetCoreService.Holder.INSTANCE.notifyReceiveData(new BluetoothReceiveData<>(1048635, bleScanElement));
                    return;
                }
            }
        }
    }
}

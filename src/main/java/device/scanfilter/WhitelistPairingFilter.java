/*
 * Filters scan results for devices the phone is already bonded with, and unbonded devices always
 * pass. A bonded device passes only when it is whitelisted, is not an rlm device, advertises
 * pairing state 1, is not in excludedNames, and is not reported enabled by DeviceManagerProvider.
 */
package device.scanfilter;

import app.config2.ProductInfo;

import java.util.Arrays;
import java.util.List;

import app.utils.Logger2;
import app.utils.FeatureSupportUtils;

import ble.rssi.DetectionRuleManager;
import ble.rssi.ScanDevice;

import app.bluetooth3.BluetoothDeviceUtils;
import melody.whitelist.WhiteListRepository;
import bluetooth.bridge.DeviceManagerProvider;

public class WhitelistPairingFilter implements DetectionRuleManager.DetectionRule {
    private static final String TAG = "InParingListFilter";

    /**
     * These names are filtered when bonded, even while advertising pairing state 1, and each is
     * matched exactly against the scanned name. Arrays.asList gives a fixed-size list, so calling
     * add or remove on it throws.
     */
    public static final List<String> excludedNames = Arrays.asList("OPPO Enco Quiet", "OPPO Enco W11", "OPPO Enco W31 Lite");

    @Override
    public boolean shouldFilter(ScanDevice scanDevice) {

        if (BluetoothDeviceUtils.isInBondedDevices(scanDevice.getAddress())) {
            ProductInfo vo = WhiteListRepository.getInstance().getByProductId(scanDevice.getProductId());
            if (vo == null) {
                Logger2.e(TAG, "device not in whiteList ,return !!, name = " + Logger2.nameForLog(scanDevice.getName()) + " , id = " + scanDevice.getProductId());
                return true;
            }
            if (FeatureSupportUtils.isRlmDevice(vo)) {
                Logger2.e(TAG, "rlm device not prompt in bonded state ,return !!, name = " + Logger2.nameForLog(scanDevice.getName()) + " , id = " + scanDevice.getProductId() + " , add =  " + Logger2.addressForLog(scanDevice.getAddress()));
                return true;
            }
            int pairingState = scanDevice.getPairingState();
            // Example: a bonded device in state 1 whose name is not excluded goes on to the
            // connection check, while state 0 or 2 is filtered here.
            if ((pairingState != 1 || excludedNames.contains(scanDevice.getName()))) {
                Logger2.debug(TAG, "device is in paired list and not in bonding mode");
                return true;
            } else {
                // The device is bonded and advertising pairing mode, but an enabled connection to
                // it still causes the result to be dropped.
                if (DeviceManagerProvider.getInstance().isDeviceEnabled(scanDevice.getBluetoothDevice())) {
                    Logger2.debug(TAG, "device HFP or A2DP is connected when device in bonding state, return");
                    return true;
                }
                Logger2.debug(TAG, "isInBondedDevices IGNORE state=" + pairingState + " name=" + Logger2.nameForLog(scanDevice.getName()));
            }
        }

        return false;
    }
}

/*
 * Decides from a device's whitelist entry and its advertised pairing state whether a scan result
 * is dropped. Devices missing from the whitelist are dropped, TWS devices pass only in states 0 or
 * 1, neckband devices pass only in state 1, and any other whitelisted type passes.
 */
package device.scanfilter;

import app.config2.ProductInfo;

import app.utils.FeatureSupportUtils;

import app.dispatch2.AnimationInterpolators;
import format.IntLogFormatter;

import melody.whitelist.WhiteListRepository;

import ble.rssi.DetectionRuleManager;
import ble.rssi.ScanDevice;

public class PairingStateFilter implements DetectionRuleManager.DetectionRule {
    @Override
    public boolean shouldFilter(ScanDevice scanDevice) {
        ProductInfo vo;
        int pairingState = scanDevice.getPairingState();
        // A null lookup means the product id is not whitelisted, so the result is dropped before
        // any type check.
        vo = WhiteListRepository.getInstance().getByProductId(scanDevice.getProductId());
        if (vo == null) {
            // 不在白名单的设备，目前不处理
            return true;
        }

        if (FeatureSupportUtils.isTws(vo)) {
            if (pairingState == 0 || pairingState == 1) {
                IntLogFormatter.log("TWS scan result ok, current state = ", pairingState, "PairingStateFilter");
            } else {
                AnimationInterpolators.logMessage("filter TWS scan result ,current state = ", pairingState, "PairingStateFilter");
                return true;
            }

        }else if (FeatureSupportUtils.isNeckband(vo)) {
            // 挂脖家族设备在扫描配对状态
            if ("OPPO Enco Quiet".equals(scanDevice.getName()) && (pairingState == 2 || pairingState == 0)) {
                return false;
            }
            if (pairingState == 1) {
                // 符合条件，不需要过滤扫描
            } else {
                AnimationInterpolators.logMessage("filter NECK scan result ,current state = ", pairingState, "PairingStateFilter");
                return true;
            }
        }

        return false;
    }
}

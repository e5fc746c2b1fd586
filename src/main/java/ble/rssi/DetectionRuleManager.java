package ble.rssi;

import java.util.ArrayList;
import java.util.List;

import device.scanfilter.DisplayFilter;
import device.scanfilter.PairingStateFilter;
import device.scanfilter.WhitelistPairingFilter;

/**
 * 设备过滤规则管理器
 *
 */
public class DetectionRuleManager {

    public static volatile DetectionRuleManager instance;
    public List<DetectionRule> filters;

    public DetectionRuleManager() {
        // Rules are kept in the order added: pairing state, then whitelist, then display.
        filters = new ArrayList<>();
        filters.add(new PairingStateFilter());
        filters.add(new WhitelistPairingFilter());
        filters.add(new DisplayFilter());
    }

    /**
     * Double-checked locking, as the scan pipeline's other singletons; the volatile field keeps a
     * half-built instance from other threads.
     */
    public static DetectionRuleManager getInstance() {
        if (instance == null) {
            synchronized (DetectionRuleManager.class) {
                if (instance == null) {
                    instance = new DetectionRuleManager();
                }
            }
        }
        return instance;
    }

    public interface DetectionRule {
        /**
         * Returns true when this rule filters the device out.
         */
        boolean shouldFilter(ScanDevice device);
    }
}

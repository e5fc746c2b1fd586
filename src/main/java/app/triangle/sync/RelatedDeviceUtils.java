/*
 * Answers three yes-or-no questions about a device from its DeviceInfo, the device white list, the
 * signed-in account and BLE support. isDorveLinOpened needs the device's feature switch to be on,
 * BleSupportChecker to report the feature enabled, and the device's account key to match the
 * current account. isDorveLinConfigured and isRelatedSupported consult the white-list entry found
 * by product id and name, and the latter also requires the headset's own support flag. Each method
 * returns false on null input.
 */
package app.triangle.sync;

import android.text.TextUtils;

import app.account.AccountRepository;
import app.dorvelin.BindAccountManager;
import app.utils.FeatureSupportUtils;
import app.utils.Logger2;
import app.utils2.BleSupportChecker;

import com.oplus.melody.btsdk.ota.FeatureSwitchInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import melody.whitelist.WhiteListRepository;

import util.CollectionUtils;

public class RelatedDeviceUtils {
    public static boolean isDorveLinOpened(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(deviceInfo.getDeviceAddress())) {
            return false;
        }
        // Starts false and is only raised step by step, so any failed check or an empty switch
        // list yields false.
        var isObveToOpened = false;
        var featureSwitchInfo = deviceInfo.getFeatureSwitchInfo();
        if (!CollectionUtils.isEmpty(featureSwitchInfo)) {
            // Feature type 17 carries the multi-connect switch state
            int state = -1;
            // Only the first matching entry counts. Null entries are skipped, and state stays -1
            // when none match.
            for (FeatureSwitchInfo switchInfo : featureSwitchInfo) {
                if (switchInfo != null && switchInfo.getFeatureType() == 17) {
                    state = switchInfo.getStatus();
                    break;
                }
            }
            Logger2.debug("RelatedDeviceUtils", "isDorveLinOpened obveToState:" + (state == 1));
            // Only status 1 goes on to the BLE check. Any other status, including -1, leaves the
            // result false.
            if (state == 1) {
                boolean checkDorveLinOpened = BleSupportChecker.isDorveLinEnabled(deviceInfo.getDeviceAddress());
                Logger2.debug("RelatedDeviceUtils", "isDorveLinOpened isDorveLinOpened:" + checkDorveLinOpened);
                isObveToOpened = checkDorveLinOpened;
            }
            if (isObveToOpened) {
                String currentAccountKey = deviceInfo.getAccountKey();
                String ssoid = AccountRepository.getInstance().getSsoid();
                boolean isMatch = false;
                // With an empty account key or no signed-in ssoid, the match is not tried and the
                // result becomes false.
                if (!TextUtils.isEmpty(currentAccountKey) && !TextUtils.isEmpty(ssoid)) {
                    isMatch = BindAccountManager.getInstance().isMatchCurrentAccountBykey(deviceInfo.getDeviceAddress(), currentAccountKey, ssoid);
                }
                Logger2.debug("RelatedDeviceUtils", "isDorveLinOpened isMatchCurrentAccountBykey:" + isMatch);
                isObveToOpened = isMatch;
            }
            Logger2.debug("RelatedDeviceUtils", "isDorveLinOpened isOpened:" + isObveToOpened + ", address:" + deviceInfo.getDeviceAddress());
        }
        return isObveToOpened;
    }
    public static boolean isDorveLinConfigured(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }
        // The white-list entry is looked up by product id and device name together. No entry, or
        // an entry without function info, means not configured.
        var withNameAndProductId = WhiteListRepository.getInstance().getByProductIdAndName(deviceInfo.getProductId(), deviceInfo.getDeviceName());
        if (withNameAndProductId != null) {
            var functionInfo = withNameAndProductId.getFunction();
            return functionInfo != null && FeatureSupportUtils.isSupported(functionInfo.getDorveLin());
        }
        return false;
    }

    public static boolean isRelatedSupported(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            Logger2.e("RelatedDeviceUtils", "supportRelated deviceInfo is null return");
            return false;
        }
        var withNameAndProductId = WhiteListRepository.getInstance().getByProductIdAndName(deviceInfo.getProductId(), deviceInfo.getDeviceName());
        // Both the white-list config and the headset's own flag must be true. For example, config
        // true with headset false returns false.
        var configSupport = withNameAndProductId != null && withNameAndProductId.getFunction() != null && FeatureSupportUtils
                .isSupported(withNameAndProductId.getFunction().getRelated());
        var headsetSupport = deviceInfo.getSupportRelated();
        Logger2.debug("RelatedDeviceUtils", "supportRelated configSupport:" + configSupport + " headsetSupport:" + headsetSupport + " address:" + deviceInfo
                .getDeviceAddress());
        return configSupport && headsetSupport;
    }
}

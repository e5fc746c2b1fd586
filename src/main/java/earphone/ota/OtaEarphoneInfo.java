/*
 * Immutable snapshot of the earphone facts that OTA firmware update logic needs, built once from
 * an EarphoneDTO. The whitelist product entry supplies the SPP flag, the type and the minimum OTA
 * battery. The DTO supplies identity, version lists, connection state and the auto-update switch.
 * The constructor also decides once whether the battery is too low for an update, so later reads
 * don't recompute it.
 */
package earphone.ota;

import app.config2.ObjectCopier;
import app.config2.ProductInfo;
import app.firmware.OtaSwitchManager;
import app.utils.FeatureSupportUtils;
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import melody.whitelist.WhiteListRepository;

import java.util.List;

/**
 * 耳机信息
 */
public class OtaEarphoneInfo extends ObjectCopier {

    // 配置项final声明
    private final boolean mConnected;       // 设备是否连接
    private final boolean mIsSpp;           // 是否为SPP产品
    private final int mAutoOTASwitch;       // 自动升级开关
    private final List<DeviceVersionDTO> mDeviceVersionList;    // 设备版本列表
    private final List<DeviceVersionDTO> mHeadsetVersionList;    // 耳机版本列表
    private final String mEarphoneType;     // 产品类型
    private final String mMacAddress;       // Mac地址
    private final String mProductId;        // 产品id
    private final String mVersionIgnored;   // 忽略的固件版本号
    private final boolean mOtaBatteryLow;   // 电量是否低于升级最小电量

    public OtaEarphoneInfo(EarphoneDTO earphone) {
        ProductInfo productInfo = WhiteListRepository.getInstance().getByModelAndName(earphone.getProductId(), earphone.getName());
        if (productInfo != null) {
            mIsSpp = productInfo.getSupportSpp();
            mEarphoneType = productInfo.getType();
        } else {
            // Without a whitelist entry the product is treated as non-SPP with an empty type, the
            // opposite default to EarphoneBatteryState.
            mIsSpp = false;
            mEarphoneType = "";
        }
        // The product's minimum OTA battery is used only when positive; a missing entry, a missing
        // function config, or a value of 0 or below falls back to 30.
        int minOtaBat = (productInfo == null || productInfo.getFunction() == null || productInfo.getFunction().getMinOtaBattery() <= 0) ? 30 : productInfo.getFunction().getMinOtaBattery();
        mDeviceVersionList = copyList(earphone.getDeviceVersionList(), DeviceVersionDTO.class);
        mHeadsetVersionList = copyList(earphone.getHeadsetVersionList(), DeviceVersionDTO.class);

        mProductId = earphone.getProductId();
        mMacAddress = earphone.getMacAddress();
        mVersionIgnored = earphone.getFirmwareVersionIgnored();
        // Only connection state 2 counts as connected.
        mConnected = earphone.getConnectionState() == 2;
        mAutoOTASwitch = earphone.getAutoOTASwitch();
        boolean otaBatteryLow = false;
        // Single-battery products compare one reading, the left value of the SPP or headset set.
        // For example, with the default threshold of 30, a left battery of 29 is low and 30 is
        // not.
        if (FeatureSupportUtils.isSingleBatteryProduct(productInfo)) {
            // 判断依据只有一个：当前电量
            int battery = mIsSpp ? earphone.getLeftBattery() : earphone.getHeadsetLeftBattery();
            if (battery < minOtaBat) {
                otaBatteryLow = true;
            }
        } else if (mIsSpp) {
            // 判断依据是双耳电量
            int left = earphone.getLeftBattery();
            int right = earphone.getRightBattery();
            // Two-ear products are low if either ear is below the threshold; for example, left 80
            // and right 25 with threshold 30 is low.
            if (left < minOtaBat || right < minOtaBat) {
                otaBatteryLow = true;
            }
        } else {
            // 判断依据是双耳电量
            int left = earphone.getHeadsetLeftBattery();
            int right = earphone.getHeadsetRightBattery();
            if (left < minOtaBat || right < minOtaBat) {
                otaBatteryLow = true;
            }
        }
        mOtaBatteryLow = otaBatteryLow;
    }

    public int getAutoOTASwitch() {
        return mAutoOTASwitch;
    }

    public List<DeviceVersionDTO> getDeviceVersionList() {
        return mDeviceVersionList;
    }

    public String getEarphoneType() {
        return mEarphoneType;
    }

    public List<DeviceVersionDTO> getHeadsetVersionList() {
        return mHeadsetVersionList;
    }

    public boolean getIsSpp() {
        return mIsSpp;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getVersionIgnored() {
        return mVersionIgnored;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isOtaAutoCheckOn() {
        // Computed on each call from the stored switch value, so the result follows
        // OtaSwitchManager rather than being fixed at construction.
        return OtaSwitchManager.getInstance().isAutoOtaEnabled(mAutoOTASwitch);
    }

    public boolean isOtaBatteryLow() {
        return mOtaBatteryLow;
    }
}

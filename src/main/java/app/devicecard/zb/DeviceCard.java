/*
 * Builds one device's card data from a DeviceInfo: identity, color, bond and connection state,
 * in-ear and per-part battery status, noise-reduction modes from the product whitelist, and the
 * triangle, related and feature-switch flags. It also reads image and video URIs from a resource
 * cache. All values are worked out in the constructor and then read through getters; only the two
 * URIs have setters. Building one reads stored preferences, the Bluetooth adapter, the whitelist
 * and the resource cache.
 */
package app.devicecard.zb;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import util.CollectionUtils;
import app.common.ToastUtils;
import app.config2.ObjectCopier;
import app.config2.ProductInfo;
import app.executor.BluetoothHelper;
import app.common2.BundleFactory;
import app.update.MiscUtils;
import app.utils.AppContext;
import app.utils.Logger2;
import app.utils.PreferencesUtils;
import app.utils2.DeviceResourceCache;
import bluetooth.bridge.DeviceManagerProvider;
import melody.whitelist.WhiteListRepository;

import com.oplus.melody.btsdk.ota.BatteryInfo;
import com.oplus.melody.btsdk.ota.FeatureSwitchInfo;
import com.oplus.melody.btsdk.protocol.commands.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.protocol.commands.StatusInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DeviceCard extends ObjectCopier {
    /**
     * This prefix joined with the per-address cache key forms the preference key that holds the
     * last known color id.
     */
    private static final String KEY_COLOR = "key_color_";
    private static final String KEY_IMG_URI = "key_img_uri_";
    private static final String TAG = "DeviceCardDO";
    private String mAccountKey;
    public String mAddress;
    public int mBondStatus;
    public int mBoxBatteryLevel;
    public boolean mBoxCharging;
    private String mBoxImageUri;
    public boolean mBothInEar;
    private String mCapsuleVideoUri;
    public int mColorId;
    private CurrentNoiseModeInfo mCurrentNoiseReductionMode;
    public boolean mIsConnected;
    public int mLeftBatteryLevel;
    public boolean mLeftCharging;
    public boolean mMultiConnSwitchOpen;
    public String mName;
    private List<ProductInfo.NoiseReductionMode> mNoiseReductionModeList = new ArrayList();
    public String mProductId;
    public int mRightBatteryLevel;
    public boolean mRightCharging;
    private boolean mSupportNoiseReduction;
    private boolean mSupportRelated;
    private boolean mSupportTriangle;
    public boolean mSupportWearDetection;
    private int mTriangleCapability;
    private int mTriangleVersion;

    /**
     * Reconciles the reported color with the stored one. A reported id other than -1 wins and is
     * saved when it differs; otherwise the stored value is returned, or -1 if none was ever saved.
     * E.g. reported 3, stored 1: saves 3 and returns 3. Reported -1, stored 1: returns 1.
     */
    private static int getDeviceColor(DeviceInfo deviceInfo, String address) {
        int colorId = deviceInfo.getColorId();
        int intValue = PreferencesUtils.getPreference(AppContext.context, KEY_COLOR + DeviceResourceCache.buildCacheKey(address), -1).intValue();
        if (colorId != -1 && intValue != colorId) {
            intValue = colorId;
            PreferencesUtils.putPreference(AppContext.context, KEY_COLOR + DeviceResourceCache.buildCacheKey(address), colorId);
        }
        Logger2.d(TAG, MiscUtils.joinFields("getDeviceColor, id: ", deviceInfo.getDeviceAddress(), " colorId = ", colorId, ", storeColorId = ") + intValue, null);
        return intValue;
    }

    /**
     * Returns true when any of the four states on the DeviceInfo is 2. Otherwise it asks the
     * bonded device whose address matches, ignoring case, for its headset, A2DP and LE profile
     * states. It returns false when the adapter check fails or no bonded device matches.
     */
    public static boolean isDeviceConnected(DeviceInfo deviceInfo) {
        boolean connected = false;
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!BluetoothHelper.instance.isAdapterEnabled(defaultAdapter)) {
            Logger2.e(TAG, "initHeadsetConnectionState adapter is null! or bluetooth off");
            return false;
        }
        Logger2.i(TAG, "isDeviceConnected spp=" + deviceInfo.getDeviceConnectState() + ", hfp=" + deviceInfo.getDeviceHeadsetConnectState() + ", a2dp=" + deviceInfo.getDeviceA2dpConnectState() + ", le=" + deviceInfo.getDeviceRenmeZoConnectState());
        // A state of 2 counts as connected for each profile; any one of them returns true without
        // reading the bonded list.
        if (deviceInfo.getDeviceConnectState() != 2 && deviceInfo.getDeviceHeadsetConnectState() != 2 && deviceInfo.getDeviceA2dpConnectState() != 2 && deviceInfo.getDeviceRenmeZoConnectState() != 2) {
            Set<BluetoothDevice> bondedDevices = defaultAdapter.getBondedDevices();
            // A null bonded set is replaced by an empty one, so the loop finds no match and the
            // result is false.
            if (bondedDevices == null) {
                bondedDevices = Collections.emptySet();
            }
            for (BluetoothDevice device : bondedDevices) {
                if (device == null || !device.getAddress().equalsIgnoreCase(deviceInfo.getDeviceAddress())) {
                    continue;
                }
                // profile ids: 1 headset, 2 A2DP, 22 LE audio
                int hfpState = DeviceManagerProvider.getInstance().getDeviceSetting(device, 1);
                int a2dpState = DeviceManagerProvider.getInstance().getDeviceSetting(device, 2);
                int leState = DeviceManagerProvider.getInstance().getDeviceSetting(device, 22);
                Logger2.i(TAG, BundleFactory.buildMessage("isDeviceConnected, hfp=", hfpState, ", a2dp=", a2dpState, ", le=").append(leState).toString());
                if (hfpState == 2 || a2dpState == 2 || leState == 2) {
                    connected = true;
                }
                // Only the first matching bonded device is checked; the loop stops whether or not
                // it was connected.
                break;
            }
            return connected;
        } else {
            return true;
        }
    }

    /**
     * Order matters: mAddress must be set before getDeviceColor runs, and mProductId and mColorId
     * before the URIs are read at the end, since those steps use these fields.
     */
    public DeviceCard(DeviceInfo deviceInfo) {
        this.mName = deviceInfo.getDeviceName();
        this.mAddress = deviceInfo.getDeviceAddress();
        this.mProductId = ToastUtils.formatProductId(deviceInfo.getProductId());
        this.mColorId = getDeviceColor(deviceInfo, this.mAddress);
        this.mBondStatus = deviceInfo.getDeviceBondState();
        this.mIsConnected = isDeviceConnected(deviceInfo);
        UnitValue callback = UnitValue.INSTANCE;
        List<StatusInfo> statusInfo = deviceInfo.getStatusInfo();
        boolean eitherInEar;
        // mBothInEar becomes true when either bud is in the ear (type 1 left, type 2 right). A
        // later status of the same type overwrites an earlier one. An empty or null list leaves it
        // false.
        if (statusInfo != null && statusInfo.size() != 0) {
            boolean leftInEar = false;
            boolean rightInEar = false;
            for (StatusInfo status : statusInfo) {
                if (status.getDeviceType() == 1) {
                    leftInEar = status.isInEar();
                }
                if (status.getDeviceType() == 2) {
                    rightInEar = status.isInEar();
                }
            }
            Logger2.i("DeviceCardUtils", "isHeadSetEitherInEar: " + leftInEar + " " + rightInEar);
            eitherInEar = leftInEar || rightInEar;
        } else {
            Logger2.i("DeviceCardUtils", "statusInfos is null");
            eitherInEar = false;
        }
        this.mBothInEar = eitherInEar;
        List<BatteryInfo> batteryInfo = deviceInfo.getBatteryInfo();
        Logger2.d(TAG, "m_bt_bat.DeviceCardDO update, addr: " + Logger2.maskAddress(this.mAddress) + ", mIsConnected: " + this.mIsConnected + ", update battery time ok: " + (deviceInfo.getBatteryInfoNanos() > deviceInfo.getConnectedChangedNanos()) + ", batteryInfos: " + batteryInfo);
        // Battery values are copied only while connected and only when the battery report is newer
        // than the last connection change. A report older than the last connection change leaves
        // all levels at 0 and every charging flag false. Device types are 1 left, 2 right and 3
        // box.
        if (deviceInfo.isConnected() && deviceInfo.getBatteryInfoNanos() > deviceInfo.getConnectedChangedNanos() && batteryInfo != null) {
            for (BatteryInfo batteryInfo2 : batteryInfo) {
                if (batteryInfo2.mDeviceType == 1) {
                    this.mLeftBatteryLevel = batteryInfo2.mLevel;
                    // mergeCharging gets the new flag and the current field, which starts false,
                    // so repeated entries for the same part are combined through it.
                    this.mLeftCharging = ToastUtils.mergeCharging(batteryInfo2.mCharging, this.mLeftCharging);
                }
                if (batteryInfo2.mDeviceType == 2) {
                    this.mRightBatteryLevel = batteryInfo2.mLevel;
                    this.mRightCharging = ToastUtils.mergeCharging(batteryInfo2.mCharging, this.mRightCharging);
                }
                if (batteryInfo2.mDeviceType == 3) {
                    this.mBoxBatteryLevel = batteryInfo2.mLevel;
                    this.mBoxCharging = ToastUtils.mergeCharging(batteryInfo2.mCharging, this.mBoxCharging);
                }
            }
        }
        // Modes come from the whitelist entry matching product id and name; without an entry or
        // function info the list stays the empty ArrayList from the field initializer.
        ProductInfo byProductIdAndName = WhiteListRepository.getInstance().getByProductIdAndName(deviceInfo.getProductId(), deviceInfo.getDeviceName());
        if (byProductIdAndName != null) {
            ProductInfo.FunctionInfo function = byProductIdAndName.getFunction();
            if (function != null) {
                this.mNoiseReductionModeList = function.getNoiseReductionMode();
            }
        }
        // The null check covers a null list from the function info; support means at least one
        // mode is listed.
        this.mSupportNoiseReduction = this.mNoiseReductionModeList != null && this.mNoiseReductionModeList.size() > 0;
        this.mCurrentNoiseReductionMode = deviceInfo.getCurrentNoiseModeInfo();
        this.mSupportRelated = deviceInfo.getSupportRelated();
        this.mSupportTriangle = deviceInfo.getSupportTriangle();
        // Triangle capability and version stay 0 when no triangle info is present.
        if (deviceInfo.getTriangleInfo() != null) {
            this.mTriangleCapability = deviceInfo.getTriangleInfo().getCapability();
            this.mTriangleVersion = deviceInfo.getTriangleInfo().getVersion();
        }
        this.mAccountKey = deviceInfo.getAccountKey();
        // feature type 17: multi-connection switch, 4: wear detection
        for (FeatureSwitchInfo featureSwitchInfo : (List<FeatureSwitchInfo>) CollectionUtils.nullToEmpty(deviceInfo.getFeatureSwitchInfo())) {
            // Null entries are skipped; if a feature type appears more than once, the last entry
            // wins, and only status 1 means on.
            if (featureSwitchInfo != null) {
                if (featureSwitchInfo.getFeatureType() == 17) {
                    this.mMultiConnSwitchOpen = featureSwitchInfo.getStatus() == 1;
                }
                if (featureSwitchInfo.getFeatureType() == 4) {
                    this.mSupportWearDetection = featureSwitchInfo.getStatus() == 1;
                }
            }
        }
        // Both URIs are looked up by address, product id and color, so a changed color id selects
        // different cached resources.
        this.mBoxImageUri = DeviceResourceCache.readBoxImageUri(this.mAddress, this.mProductId, this.mColorId);
        this.mCapsuleVideoUri = DeviceResourceCache.readCapsuleVideoUri(this.mAddress, this.mProductId, this.mColorId);
    }

    public String getName() {
        return this.mName;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public String getProductId() {
        return this.mProductId;
    }

    public int getColorId() {
        return this.mColorId;
    }

    public int getBondStatus() {
        return this.mBondStatus;
    }

    public boolean isConnected() {
        return this.mIsConnected;
    }

    public int getLeftBatteryLevel() {
        return this.mLeftBatteryLevel;
    }

    public int getRightBatteryLevel() {
        return this.mRightBatteryLevel;
    }

    public boolean isLeftCharging() {
        return this.mLeftCharging;
    }

    public boolean isRightCharging() {
        return this.mRightCharging;
    }

    public int getBoxBatteryLevel() {
        return this.mBoxBatteryLevel;
    }

    public boolean isBoxCharging() {
        return this.mBoxCharging;
    }

    public boolean isSupportNoiseReduction() {
        return this.mSupportNoiseReduction;
    }

    public List<ProductInfo.NoiseReductionMode> getNoiseReductionModeList() {
        return this.mNoiseReductionModeList;
    }

    public CurrentNoiseModeInfo getCurrentNoiseReductionMode() {
        return this.mCurrentNoiseReductionMode;
    }

    public String getAccountKey() {
        return this.mAccountKey;
    }

    public String getBoxImageUri() {
        return this.mBoxImageUri;
    }

    /**
     * This and setCapsuleVideoUri are the only ways the card changes after construction.
     */
    public void setBoxImageUri(String boxImageUri) {
        this.mBoxImageUri = boxImageUri;
    }

    public String getCapsuleVideoUri() {
        return this.mCapsuleVideoUri;
    }

    public void setCapsuleVideoUri(String capsuleVideoUri) {
        this.mCapsuleVideoUri = capsuleVideoUri;
    }
}

/*
 * A mutable bean for one earphone, holding identity fields, link states, time stamps and the lists
 * and settings the earphones report. Only part of it crosses a Parcel: the device, address, name,
 * type, product id and type, color, four link states, the battery, version and status lists, and
 * the EQ and noise modes. writeToParcel and the Parcel constructor share one fixed order for
 * these, and every other field arrives at its initial value. The connect-state and battery setters
 * stamp monotonic times that readers compare. Apart from the two RenmeZo maps, no field is
 * synchronized.
 */
package com.oplus.melody.btsdk.spp.common.parcel;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.oplus.melody.btsdk.ota.BatteryInfo;
import com.oplus.melody.btsdk.ota.FeatureSwitchInfo;
import com.oplus.melody.btsdk.ota.VersionInfo;
import com.oplus.melody.btsdk.protocol.commands.BassEngineInfo;
import com.oplus.melody.btsdk.protocol.commands.CompactnessDetectionInfo;
import com.oplus.melody.btsdk.protocol.commands.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.protocol.commands.EqInfo;
import com.oplus.melody.btsdk.protocol.commands.EqualizerModeInfo;
import com.oplus.melody.btsdk.protocol.commands.GameSoundInfo;
import com.oplus.melody.btsdk.protocol.commands.IntelligentNoiseModeInfo;
import com.oplus.melody.btsdk.protocol.commands.KeyFunctionInfo;
import com.oplus.melody.btsdk.protocol.commands.NoiseReductionInfo;
import com.oplus.melody.btsdk.protocol.commands.SpineHistoryDataInfo;
import com.oplus.melody.btsdk.protocol.commands.StatusInfo;
import com.oplus.melody.btsdk.protocol.commands.tone.EarTone;
import com.oplus.melody.btsdk.protocol.commands.multiconnect.MultiConnectInformationElement;
import com.oplus.melody.btsdk.protocol.commands.triangle.TriangleInfo;

import upgradebase.UpgradeInfoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything known about one earphone: its address, name and product, the state of each link
 * (connect states use 1 connecting, 2 connected, 3 disconnected) and the values the earphones
 * reported. The command managers fill it, and it travels as the payload of device events.
 */
public class DeviceInfo implements Parcelable {
    /**
     * Builds each instance through the Parcel constructor, so the read order lives in one place
     * next to writeToParcel.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel parcel) {
            return new DeviceInfo(parcel);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
    /**
     * Null when the object was built from a null device, and still null after a parcel round trip.
     */
    private BluetoothDevice mDevice;
    /**
     * Set only from the device at construction, with no setter. It stays null when no device was
     * given and does not change afterwards.
     */
    private String mDeviceAddress;
    /**
     * Starts as the device's name at construction and may be null; setDeviceName overwrites it.
     */
    private String mDeviceName;
    private String mType;
    /**
     * Not written to a Parcel, so a received copy always has it null.
     */
    private String mAccountKey;
    private int mProductId;
    private int mProductType = -1;
    private int mColorId;
    /**
     * Left out of the Parcel. A received copy keeps -1 because field initializers run before the
     * Parcel constructor's body.
     */
    private int mMTU = -1;
    /**
     * Starts at disconnected (3), so isConnected is false until a setter reports 2.
     */
    private int mDeviceConnectState = 3;
    /**
     * 10 is BluetoothDevice.BOND_NONE, the unbonded state.
     */
    private int mDeviceBondState = 10;
    /**
     * These four start at 0, which is none of the 1 to 3 connect codes, until their setters run.
     * Only the first three cross a Parcel.
     */
    private int mDeviceA2dpConnectState;
    private int mDeviceHeadsetConnectState;
    private int mDeviceAclConnectState;
    private int mDeviceRenmeZoConnectState;
    /**
     * This int, and the ints and booleans from mCodecType down, start at 0 or false, and none of
     * them is parceled.
     */
    private int mConnectErrorState;
    /**
     * Stays 0 until the connect state first changes. It comes from elapsedRealtimeNanos, which
     * keeps counting through deep sleep and never goes back, so it compares directly with
     * mBatteryInfoNanos.
     */
    private long mConnectedChangedNanos;
    /**
     * Stamped on every setBatteryInfo call, null lists included, on the same clock as
     * mConnectedChangedNanos. Neither stamp crosses a Parcel.
     */
    private long mBatteryInfoNanos;
    /**
     * True until setSupportSpp says otherwise. It is not parceled, so a received copy always reads
     * true.
     */
    private boolean mSupportSpp = true;
    /**
     * ConcurrentHashMap lets threads put and read per-address entries without outside locking, and
     * it rejects a null key. The field is final, so the getter returns this same live map every
     * time.
     */
    private final Map<String, Integer> mDeviceRenmeZoConnectStateMap = new ConcurrentHashMap<>();
    /**
     * Wall-clock millis of each address's last change to connected. Nothing in this class removes
     * an entry, so it stays after the address disconnects.
     */
    private final Map<String, Long> mRenmeZoConnectionTimeMap = new ConcurrentHashMap<>();
    /** Null until a report gives the parts' batteries (BtStateReceiver's +VDBTY makes the list of the parts it names). */
    private List<BatteryInfo> mBatteryInfo;
    /**
     * These four start as empty lists, so their getters return non-null until a setter passes
     * null. The lists from mEarTone down start null, and callers must check them.
     */
    private List<VersionInfo> mVersionInfo = new ArrayList<>();
    private List<FeatureSwitchInfo> mFeatureSwitchInfo = new ArrayList<>();
    private List<StatusInfo> mStatusInfo = new ArrayList<>();
    private List<KeyFunctionInfo> mKeyFunctionInfo = new ArrayList<>();
    private List<EarTone> mEarTone;
    private List<EqInfo> mEqInfoList;
    private List<CompactnessDetectionInfo> mCompactnessDetectionInfo;
    private List<SpineHistoryDataInfo> mSpineHistoryDatas;
    /**
     * Raw List: the element type is not fixed here, so readers cast each element themselves.
     */
    private List mEarRestoreDataInfoList;
    private List<Integer> mSpineCalibrationResult;
    private List mCodecList;
    private List<UpgradeInfoItem> mUpgradeInfo;
    private EqualizerModeInfo mEqualizerModeInfo;
    private CurrentNoiseModeInfo mCurrentNoiseModeInfo;
    private IntelligentNoiseModeInfo mIntelligentNoiseModeInfo;
    private NoiseReductionInfo mNoiseReductionInfo;
    /**
     * Kept apart from mNoiseReductionInfo, with its own getter and setter. Neither of the two is
     * parceled.
     */
    private NoiseReductionInfo mSwitchNoiseReductionInfo;
    private BassEngineInfo mBassEngineValue;
    private TriangleInfo mTriangleInfo;
    /** The hosts the earphones are linked to; flag 0 with state 2 is another connected host. */
    private List<MultiConnectInformationElement> mMultiConnectionInfo;
    /** Screen-off broadcast delay the earphones reported; 10 needs no action. */
    private int mScreenOffBroadcastDelayTime;
    private int mCodecType;
    private int mGameMode;
    private int mHeadsetSpatialType;
    private GameSoundInfo mGameSoundInfo;
    private int mCapAbility;
    private int mSpineCalibrationState;
    private int mSpineFatigueTime;
    private int mCervicalSpineRemindTime;
    private List<Float> mSpineRangeDetection;
    private int mFullDialogRecoveryTime;
    private int mZenModeSwitchStatus;
    private boolean mSupportCustomEq;
    private boolean mSupportMultiDeviceConnect;
    private boolean mSupportRelated;
    private boolean mSupportTriangle;
    private boolean mSupportBindAccount;

    /**
     * Accepts a null device; address and name then stay null.
     */
    public DeviceInfo(BluetoothDevice device) {
        this.mDevice = device;
        if (device != null) {
            this.mDeviceAddress = device.getAddress();
            this.mDeviceName = device.getName();
        }
    }

    /**
     * Reads what writeToParcel wrote: the identity, the link states and the reported lists.
     */
    protected DeviceInfo(Parcel parcel) {
        // Every read here must match writeToParcel in type and order. The Parcel has no field
        // names, so a field added on one side only shifts all later values.
        this.mDevice = parcel.readParcelable(BluetoothDevice.class.getClassLoader());
        this.mDeviceAddress = parcel.readString();
        this.mDeviceName = parcel.readString();
        this.mType = parcel.readString();
        this.mProductId = parcel.readInt();
        this.mProductType = parcel.readInt();
        this.mColorId = parcel.readInt();
        // Copied raw rather than through setDeviceConnectState, so the received copy gets no
        // change stamp.
        this.mDeviceConnectState = parcel.readInt();
        this.mDeviceBondState = parcel.readInt();
        this.mDeviceA2dpConnectState = parcel.readInt();
        this.mDeviceHeadsetConnectState = parcel.readInt();
        this.mDeviceAclConnectState = parcel.readInt();
        // createTypedArrayList gives null where writeTypedList wrote a null list. A battery list
        // never reported, or any list set to null, therefore arrives as null rather than empty.
        this.mBatteryInfo = parcel.createTypedArrayList(BatteryInfo.CREATOR);
        this.mVersionInfo = parcel.createTypedArrayList(VersionInfo.CREATOR);
        this.mStatusInfo = parcel.createTypedArrayList(StatusInfo.CREATOR);
        // The class loader lets the parcel find the concrete class it recorded for this value. A
        // null written by writeParcelable reads back as null.
        this.mEqualizerModeInfo = parcel.readParcelable(EqualizerModeInfo.class.getClassLoader());
        this.mCurrentNoiseModeInfo = parcel.readParcelable(CurrentNoiseModeInfo.class.getClassLoader());
    }

    /**
     * Returns 0 because none of the written values carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeParcelable records the value's class name before its fields, so the reading side
        // can pick the matching creator.
        parcel.writeParcelable(this.mDevice, flags);
        parcel.writeString(this.mDeviceAddress);
        parcel.writeString(this.mDeviceName);
        parcel.writeString(this.mType);
        parcel.writeInt(this.mProductId);
        parcel.writeInt(this.mProductType);
        parcel.writeInt(this.mColorId);
        parcel.writeInt(this.mDeviceConnectState);
        parcel.writeInt(this.mDeviceBondState);
        parcel.writeInt(this.mDeviceA2dpConnectState);
        parcel.writeInt(this.mDeviceHeadsetConnectState);
        parcel.writeInt(this.mDeviceAclConnectState);
        parcel.writeTypedList(this.mBatteryInfo);
        parcel.writeTypedList(this.mVersionInfo);
        parcel.writeTypedList(this.mStatusInfo);
        parcel.writeParcelable(this.mEqualizerModeInfo, flags);
        parcel.writeParcelable(this.mCurrentNoiseModeInfo, flags);
    }

    public BluetoothDevice getDevice() {
        return this.mDevice;
    }

    public String getDeviceAddress() {
        return this.mDeviceAddress;
    }

    public String getDeviceName() {
        return this.mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    /**
     * Model letter of the earphones from their whitelist entry ("N" neckband, "S" single battery, "T" ...).
     */
    public String getType() {
        return this.mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public int getProductId() {
        return this.mProductId;
    }

    public void setProductId(int productId) {
        this.mProductId = productId;
    }

    /**
     * 101 for earphones reached over RFCOMM (SPP), 102 over GATT, -1 unknown.
     */
    public int getProductType() {
        return this.mProductType;
    }

    public void setProductType(int productType) {
        this.mProductType = productType;
    }

    public int getColorId() {
        return this.mColorId;
    }

    public void setColorId(int colorId) {
        this.mColorId = colorId;
    }

    public String getAccountKey() {
        return this.mAccountKey;
    }

    public void setAccountKey(String accountKey) {
        this.mAccountKey = accountKey;
    }

    public int getMTU() {
        return this.mMTU;
    }

    public void setMTU(int mtu) {
        this.mMTU = mtu;
    }

    public boolean isSupportSpp() {
        return this.mSupportSpp;
    }

    public void setSupportSpp(boolean supportSpp) {
        this.mSupportSpp = supportSpp;
    }

    public int getDeviceConnectState() {
        return this.mDeviceConnectState;
    }

    /**
     * Also stamps the time of the change, so that battery values older than it can be told apart.
     */
    public void setDeviceConnectState(int state) {
        // Only a real change restamps. Setting 2 while already at 2 keeps the earlier stamp, so
        // the time marks when the link last changed, not the last report.
        if (this.mDeviceConnectState != state) {
            this.mConnectedChangedNanos = SystemClock.elapsedRealtimeNanos();
        }
        this.mDeviceConnectState = state;
    }

    public boolean isConnected() {
        // Only 2 counts; connecting (1) and the initial 3 both give false.
        return this.mDeviceConnectState == 2;
    }

    /**
     * Stays 0 when no change has been seen since this object was built, including after a parcel
     * round trip, because the stamp is not parceled.
     */
    public long getConnectedChangedNanos() {
        return this.mConnectedChangedNanos;
    }

    public int getDeviceBondState() {
        return this.mDeviceBondState;
    }

    public void setDeviceBondState(int state) {
        this.mDeviceBondState = state;
    }

    public int getDeviceA2dpConnectState() {
        return this.mDeviceA2dpConnectState;
    }

    public void setDeviceA2dpConnectState(int state) {
        this.mDeviceA2dpConnectState = state;
    }

    public int getDeviceHeadsetConnectState() {
        return this.mDeviceHeadsetConnectState;
    }

    public void setDeviceHeadsetConnectState(int state) {
        this.mDeviceHeadsetConnectState = state;
    }

    public int getDeviceAclConnectState() {
        return this.mDeviceAclConnectState;
    }

    public void setDeviceAclConnectState(int state) {
        this.mDeviceAclConnectState = state;
    }

    public int getDeviceRenmeZoConnectState() {
        return this.mDeviceRenmeZoConnectState;
    }

    public void setDeviceRenmeZoConnectState(int state) {
        this.mDeviceRenmeZoConnectState = state;
    }

    /**
     * LE audio state per LE member address; the time of a change to connected (2) is kept too.
     */
    public void setDeviceRenmeZoConnectState(String address, int state) {
        // A null address makes ConcurrentHashMap throw NullPointerException before anything is
        // stored, so no time is recorded either.
        this.mDeviceRenmeZoConnectStateMap.put(address, state);
        // Only a change to 2 records the time; later states leave the last connected time in
        // place. For example, 2 at time 1000 followed by 3 leaves 1000 in the time map.
        if (state == 2) {
            this.mRenmeZoConnectionTimeMap.put(address, System.currentTimeMillis());
        }
    }

    /**
     * Returns the live map, not a copy, so a caller's put or remove changes this object's state.
     */
    public Map<String, Integer> getDeviceRenmeZoConnectStateMap() {
        return this.mDeviceRenmeZoConnectStateMap;
    }

    public Map<String, Long> getRenmeZoConnectionTimeMap() {
        return this.mRenmeZoConnectionTimeMap;
    }

    public int getConnectErrorState() {
        return this.mConnectErrorState;
    }

    public void setConnectErrorState(int state) {
        this.mConnectErrorState = state;
    }

    public List<BatteryInfo> getBatteryInfo() {
        return this.mBatteryInfo;
    }

    public void setBatteryInfo(List<BatteryInfo> batteryInfo) {
        // The list is kept by reference, not copied. Later changes the caller makes to it show up
        // here without a new stamp.
        this.mBatteryInfo = batteryInfo;
        this.mBatteryInfoNanos = SystemClock.elapsedRealtimeNanos();
    }

    public long getBatteryInfoNanos() {
        return this.mBatteryInfoNanos;
    }

    public List<VersionInfo> getVersionInfo() {
        return this.mVersionInfo;
    }

    /**
     * Passing null replaces the non-null default with null, and a parcel round trip keeps that
     * null.
     */
    public void setVersionInfo(List<VersionInfo> versionInfo) {
        this.mVersionInfo = versionInfo;
    }

    public List<FeatureSwitchInfo> getFeatureSwitchInfo() {
        return this.mFeatureSwitchInfo;
    }

    public void setFeatureSwitchInfo(List<FeatureSwitchInfo> featureSwitchInfo) {
        this.mFeatureSwitchInfo = featureSwitchInfo;
    }

    public List<StatusInfo> getStatusInfo() {
        return this.mStatusInfo;
    }

    public void setStatusInfo(List<StatusInfo> statusInfo) {
        this.mStatusInfo = statusInfo;
    }

    public List<KeyFunctionInfo> getKeyFunctionInfo() {
        return this.mKeyFunctionInfo;
    }

    public void setKeyFunctionInfo(List<KeyFunctionInfo> keyFunctionInfo) {
        this.mKeyFunctionInfo = keyFunctionInfo;
    }

    public List<EarTone> getEarTone() {
        return this.mEarTone;
    }

    public void setEarTone(List<EarTone> earTone) {
        this.mEarTone = earTone;
    }

    public List<EqInfo> getEqInfoList() {
        return this.mEqInfoList;
    }

    public void setEqInfoList(List<EqInfo> eqInfoList) {
        this.mEqInfoList = eqInfoList;
    }

    public List<CompactnessDetectionInfo> getCompactnessDetectionInfo() {
        return this.mCompactnessDetectionInfo;
    }

    public void setCompactnessDetectionInfo(List<CompactnessDetectionInfo> info) {
        this.mCompactnessDetectionInfo = info;
    }

    public List<SpineHistoryDataInfo> getSpineHistoryDatas() {
        return this.mSpineHistoryDatas;
    }

    public void setSpineHistoryDatas(List<SpineHistoryDataInfo> datas) {
        this.mSpineHistoryDatas = datas;
    }

    public List getEarRestoreDataInfoList() {
        return this.mEarRestoreDataInfoList;
    }

    public void setEarRestoreDataInfoList(List list) {
        this.mEarRestoreDataInfoList = list;
    }

    public List<Integer> getSpineCalibrationResult() {
        return this.mSpineCalibrationResult;
    }

    public void setSpineCalibrationResult(List<Integer> result) {
        this.mSpineCalibrationResult = result;
    }

    public List getCodecList() {
        return this.mCodecList;
    }

    public void setCodecList(List codecList) {
        this.mCodecList = codecList;
    }

    public List<UpgradeInfoItem> getUpgradeInfo() {
        return this.mUpgradeInfo;
    }

    public void setUpgradeInfo(List<UpgradeInfoItem> upgradeInfo) {
        this.mUpgradeInfo = upgradeInfo;
    }

    public EqualizerModeInfo getEqualizerModeInfo() {
        return this.mEqualizerModeInfo;
    }

    public void setEqualizerModeInfo(EqualizerModeInfo info) {
        this.mEqualizerModeInfo = info;
    }

    public CurrentNoiseModeInfo getCurrentNoiseModeInfo() {
        return this.mCurrentNoiseModeInfo;
    }

    public void setCurrentNoiseModeInfo(CurrentNoiseModeInfo info) {
        this.mCurrentNoiseModeInfo = info;
    }

    public IntelligentNoiseModeInfo getIntelligentNoiseModeInfo() {
        return this.mIntelligentNoiseModeInfo;
    }

    public void setIntelligentNoiseModeInfo(IntelligentNoiseModeInfo info) {
        this.mIntelligentNoiseModeInfo = info;
    }

    public NoiseReductionInfo getNoiseReductionInfo() {
        return this.mNoiseReductionInfo;
    }

    public void setNoiseReductionInfo(NoiseReductionInfo info) {
        this.mNoiseReductionInfo = info;
    }

    public NoiseReductionInfo getSwitchNoiseReductionInfo() {
        return this.mSwitchNoiseReductionInfo;
    }

    public void setSwitchNoiseReductionInfo(NoiseReductionInfo info) {
        this.mSwitchNoiseReductionInfo = info;
    }

    public BassEngineInfo getBassEngineValue() {
        return this.mBassEngineValue;
    }

    public void setBassEngineValue(BassEngineInfo info) {
        this.mBassEngineValue = info;
    }

    public List<MultiConnectInformationElement> getMultiConnectionInfo() {
        return this.mMultiConnectionInfo;
    }

    public void setMultiConnectionInfo(List<MultiConnectInformationElement> devices) {
        this.mMultiConnectionInfo = devices;
    }

    public int getScreenOffBroadcastDelayTime() {
        return this.mScreenOffBroadcastDelayTime;
    }

    public void setScreenOffBroadcastDelayTime(int time) {
        this.mScreenOffBroadcastDelayTime = time;
    }

    public TriangleInfo getTriangleInfo() {
        return this.mTriangleInfo;
    }

    public void setTriangleInfo(TriangleInfo info) {
        this.mTriangleInfo = info;
    }

    public int getCodecType() {
        return this.mCodecType;
    }

    public void setCodecType(int codecType) {
        this.mCodecType = codecType;
    }

    public int getGameMode() {
        return this.mGameMode;
    }

    public void setGameMode(int gameMode) {
        this.mGameMode = gameMode;
    }

    public int getHeadsetSpatialType() {
        return this.mHeadsetSpatialType;
    }

    public void setHeadsetSpatialType(int type) {
        this.mHeadsetSpatialType = type;
    }

    public GameSoundInfo getGameSoundInfo() {
        return this.mGameSoundInfo;
    }

    public void setGameSoundInfo(GameSoundInfo info) {
        this.mGameSoundInfo = info;
    }

    public int getCapAbility() {
        return this.mCapAbility;
    }

    public void setCapAbility(int capAbility) {
        this.mCapAbility = capAbility;
    }

    public int getSpineCalibrationState() {
        return this.mSpineCalibrationState;
    }

    public void setSpineCalibrationState(int state) {
        this.mSpineCalibrationState = state;
    }

    public int getSpineFatigueTime() {
        return this.mSpineFatigueTime;
    }

    public void setSpineFatigueTime(int time) {
        this.mSpineFatigueTime = time;
    }

    public int getCervicalSpineRemindTime() {
        return this.mCervicalSpineRemindTime;
    }

    public void setCervicalSpineRemindTime(int time) {
        this.mCervicalSpineRemindTime = time;
    }

    public List<Float> getSpineRangeDetection() {
        return this.mSpineRangeDetection;
    }

    public void setSpineRangeDetection(List<Float> value) {
        this.mSpineRangeDetection = value;
    }

    public int getFullDialogRecoveryTime() {
        return this.mFullDialogRecoveryTime;
    }

    public void setFullDialogRecoveryTime(int time) {
        this.mFullDialogRecoveryTime = time;
    }

    public int getZenModeSwitchStatus() {
        return this.mZenModeSwitchStatus;
    }

    public void setZenModeSwitchStatus(int status) {
        this.mZenModeSwitchStatus = status;
    }

    public boolean getSupportCustomEq() {
        return this.mSupportCustomEq;
    }

    public void setSupportCustomEq(boolean support) {
        this.mSupportCustomEq = support;
    }

    public boolean getSupportMultiDeviceConnect() {
        return this.mSupportMultiDeviceConnect;
    }

    public void setSupportMultiDeviceConnect(boolean support) {
        this.mSupportMultiDeviceConnect = support;
    }

    public boolean getSupportRelated() {
        return this.mSupportRelated;
    }

    public void setSupportRelated(boolean support) {
        this.mSupportRelated = support;
    }

    public boolean getSupportTriangle() {
        return this.mSupportTriangle;
    }

    public void setSupportTriangle(boolean support) {
        this.mSupportTriangle = support;
    }

    public boolean isSupportBindAccount() {
        return this.mSupportBindAccount;
    }

    public void setSupportBindAccount(boolean support) {
        this.mSupportBindAccount = support;
    }

    @Override
    public String toString() {
        // The product id prints in hex without a prefix, so 4660 gives productId=1234. The battery
        // list prints through List.toString, or as null.
        return "DeviceInfo{name=" + this.mDeviceName + ", productId=" + Integer.toHexString(this.mProductId) + ", type=" + this.mProductType + ", connect=" + this.mDeviceConnectState + ", battery=" + this.mBatteryInfo + '}';
    }
}

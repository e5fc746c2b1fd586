/*
 * Carries every published value of one earphone as plain fields whose getters and setters neither
 * check nor copy. Nothing links the fields: setting one never changes another, so each group (the
 * connection states, the two battery triples, the version lists) is kept in step by whoever fills
 * it. Equality and hashing both go through the JSON form of the whole object, so every field,
 * mEarTones included, takes part, and hashCode changes whenever any field does.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;
import app.utils.JsonUtils;

import java.util.List;
import java.util.Map;

/**
 * Snapshot of one earphone as the repository publishes it: identity, connection states, the
 * batteries of both buds and the case, ear status, capabilities, versions and the state of each
 * setting. Status values are the earphone's own codes (for switches 1 means on). Screens read it
 * from the repository's LiveData; a new state is published as a new copy, never by changing one
 * that was handed out.
 */
public class EarphoneDTO extends ObjectCopier {
    private String mMacAddress;
    private String mProductId;
    private String mName;
    private int mColorId;
    /**
     * One of four separate connection values; none is derived from another here, so a snapshot can
     * show one connected and the others not.
     */
    private int mConnectionState;
    private int mHeadsetConnectionState;
    private int mAclConnectionState;
    private int mA2dpConnectionState;
    /**
     * An int pairing state, separate from the connection states above; it starts at 0.
     */
    private int mPairingState;
    /**
     * The first battery triple, the one toString prints. Values are stored as given, with no range
     * check, and start at 0.
     */
    private int mLeftBattery;
    private int mRightBattery;
    private int mBoxBattery;
    /**
     * A second triple with its own setters; setting it never touches the first, and toString
     * doesn't show it.
     */
    private int mHeadsetLeftBattery;
    private int mHeadsetRightBattery;
    private int mHeadsetBoxBattery;
    /**
     * The charging flags start false and aren't tied to the battery levels.
     */
    private boolean mIsLeftCharging;
    private boolean mIsRightCharging;
    private boolean mIsBoxCharging;
    /**
     * Null until setEarStatus runs, so readers must check it before calling bothInEar or the other
     * helpers.
     */
    private EarStatusDTO mEarStatus;
    /**
     * Null until set, unlike mEarTones, which starts as an empty list.
     */
    private List<Integer> mEarCapability;
    /**
     * The only list created with the object and the only field without a setter; getEarTone hands
     * out this very list, so adding to it changes this snapshot and its equality.
     */
    protected List<EarToneDTO> mEarTones = new java.util.ArrayList<>();
    /**
     * Null until set; mVersionListReceived is tracked apart from it and its setter doesn't touch
     * this list.
     */
    private List<DeviceVersionDTO> mDeviceVersionList;
    /**
     * A second version list, kept apart from mDeviceVersionList and not tied to
     * mVersionListReceived.
     */
    private List<DeviceVersionDTO> mHeadsetVersionList;
    private List<KeyFunctionInfoDTO> mKeyFunctionInfoList;
    /**
     * A NoiseReductionInfoDTO separate from mSupportNoiseReductionInfo; both start null.
     */
    private NoiseReductionInfoDTO mSwitchNoiseReductionInfo;
    /** The earphone's report of the noise-reduction modes it supports. */
    private NoiseReductionInfoDTO mSupportNoiseReductionInfo;
    private Map<String, Integer> mRenmeZoConnectStateMap;
    private List<Integer> mSpineCalibrationResult;
    /**
     * Carried with mSupportBindAccount, as in BoxCoverActionDTO; here too the two are set
     * independently.
     */
    private String mAccountKey;
    private String mFirmwareVersionIgnored;
    /**
     * Capability flags like this one start false, so an unfilled snapshot reports no support.
     */
    private boolean mSupportCustomEq;
    private boolean mSupportBindAccount;
    private boolean mSupportMultiDeviceConnect;
    /**
     * An int like the other switches, not a boolean; 0 until set.
     */
    private int mAutoOTASwitch;
    /**
     * The current codec code, separate from mCodecList; nothing here checks that it appears in the
     * list.
     */
    private int mCodecType;
    /** State of the SPP link carried over BLE GATT (2 is connected). */
    private int mSppOverGattConnectionState;
    /** The codec types the earphone reports it supports. */
    private List<Integer> mCodecList;
    /**
     * An int EQ type with no check against mSupportCustomEq; the two are set separately.
     */
    private int mEqType;
    /**
     * Starts at 0, which is also a usable index value, so an unfilled snapshot and one set to
     * index 0 look the same.
     */
    private int mNoiseReductionModeIndex;
    /**
     * Every status field from here starts at 0; since 1 marks a switch on, an unfilled snapshot
     * shows each switch as not on.
     */
    private int mObveToSwitchStatus;
    private int mHearingEnhanceUsageStatus;
    private int mWearDetectionStatus;
    private int mHighToneQualityStatus;
    private int mClickToTakePicStatus;
    private int mHeadsetSoundRecordStatus;
    private int mPersonalNoiseStatus;
    private int mGameModeStatus;
    private int mGameModeMainStatus;
    private int mGameSoundStatus;
    private int mGameEqualizerStatus;
    private int mLongPowerModeStatus;
    private int mSpineCervicalStatus;
    /**
     * Boxed Float values kept by reference like the other lists; null until set.
     */
    private List<Float> mSpineRangeDetection;
    private int mSpineLiveMonitorStatus;
    private int mSpineExerciseRemindStatus;
    private int mFreeDialogStatus;
    private int mVoiceAssistStatus;
    private int mVoiceCommandStatus;
    private int mSafeRemindStatus;
    private int mBassEngineStatus;
    private int mZenModeSwitchStatus;
    private int mSaveLogStatus;
    private int mSpatialSoundStatus;
    private int mHeadsetSpatialType;
    private int mVelriVioStatus;
    private boolean mDeviceBonded;
    /**
     * Starts false and is set apart from mDeviceVersionList, so the flag can be true while that
     * list is null or empty.
     */
    private boolean mVersionListReceived;

    /**
     * May be null on a fresh object; toString passes it to Logger2.maskAddress as it is.
     */
    public String getMacAddress() {
        return this.mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        this.mMacAddress = macAddress;
    }

    public String getProductId() {
        return this.mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getColorId() {
        return this.mColorId;
    }

    public void setColorId(int colorId) {
        this.mColorId = colorId;
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }

    public void setConnectionState(int connectionState) {
        this.mConnectionState = connectionState;
    }

    public int getHeadsetConnectionState() {
        return this.mHeadsetConnectionState;
    }

    public void setHeadsetConnectionState(int headsetConnectionState) {
        this.mHeadsetConnectionState = headsetConnectionState;
    }

    public int getAclConnectionState() {
        return this.mAclConnectionState;
    }

    public void setAclConnectionState(int aclConnectionState) {
        this.mAclConnectionState = aclConnectionState;
    }

    public int getA2dpConnectionState() {
        return this.mA2dpConnectionState;
    }

    public void setA2dpConnectionState(int a2dpConnectionState) {
        this.mA2dpConnectionState = a2dpConnectionState;
    }

    public int getPairingState() {
        return this.mPairingState;
    }

    public void setPairingState(int pairingState) {
        this.mPairingState = pairingState;
    }

    public int getLeftBattery() {
        return this.mLeftBattery;
    }

    public void setLeftBattery(int leftBattery) {
        this.mLeftBattery = leftBattery;
    }

    public int getRightBattery() {
        return this.mRightBattery;
    }

    public void setRightBattery(int rightBattery) {
        this.mRightBattery = rightBattery;
    }

    public int getBoxBattery() {
        return this.mBoxBattery;
    }

    public void setBoxBattery(int boxBattery) {
        this.mBoxBattery = boxBattery;
    }

    public int getHeadsetLeftBattery() {
        return this.mHeadsetLeftBattery;
    }

    public void setHeadsetLeftBattery(int headsetLeftBattery) {
        this.mHeadsetLeftBattery = headsetLeftBattery;
    }

    public int getHeadsetRightBattery() {
        return this.mHeadsetRightBattery;
    }

    public void setHeadsetRightBattery(int headsetRightBattery) {
        this.mHeadsetRightBattery = headsetRightBattery;
    }

    public int getHeadsetBoxBattery() {
        return this.mHeadsetBoxBattery;
    }

    public void setHeadsetBoxBattery(int headsetBoxBattery) {
        this.mHeadsetBoxBattery = headsetBoxBattery;
    }

    public boolean getIsLeftCharging() {
        return this.mIsLeftCharging;
    }

    public void setIsLeftCharging(boolean leftCharging) {
        this.mIsLeftCharging = leftCharging;
    }

    public boolean getIsRightCharging() {
        return this.mIsRightCharging;
    }

    public void setIsRightCharging(boolean rightCharging) {
        this.mIsRightCharging = rightCharging;
    }

    public boolean getIsBoxCharging() {
        return this.mIsBoxCharging;
    }

    public void setIsBoxCharging(boolean boxCharging) {
        this.mIsBoxCharging = boxCharging;
    }

    /**
     * Returns the stored EarStatusDTO itself, so changes made through it alter this snapshot too.
     */
    public EarStatusDTO getEarStatus() {
        return this.mEarStatus;
    }

    /**
     * Keeps the given EarStatusDTO by reference; later setLeftStatus calls on it show up here and
     * in equals.
     */
    public void setEarStatus(EarStatusDTO earStatus) {
        this.mEarStatus = earStatus;
    }

    /** The earphone's ear tones; empty until the earphone reports them. */
    public List<EarToneDTO> getEarTone() {
        // The live list, not a copy; never null unless a subclass replaces the protected field.
        return this.mEarTones;
    }

    public List<Integer> getEarCapability() {
        return this.mEarCapability;
    }

    /**
     * Keeps the caller's list itself, so the caller's later changes appear here and in equals.
     */
    public void setEarCapability(List<Integer> earCapability) {
        this.mEarCapability = earCapability;
    }

    public List<DeviceVersionDTO> getDeviceVersionList() {
        return this.mDeviceVersionList;
    }

    /**
     * The reference is stored as given; null clears the list.
     */
    public void setDeviceVersionList(List<DeviceVersionDTO> deviceVersionList) {
        this.mDeviceVersionList = deviceVersionList;
    }

    public List<DeviceVersionDTO> getHeadsetVersionList() {
        return this.mHeadsetVersionList;
    }

    public void setHeadsetVersionList(List<DeviceVersionDTO> headsetVersionList) {
        this.mHeadsetVersionList = headsetVersionList;
    }

    public List<KeyFunctionInfoDTO> getKeyFunctionInfoList() {
        return this.mKeyFunctionInfoList;
    }

    public void setKeyFunctionInfoList(List<KeyFunctionInfoDTO> keyFunctionInfoList) {
        this.mKeyFunctionInfoList = keyFunctionInfoList;
    }

    public NoiseReductionInfoDTO getSwitchNoiseReductionInfo() {
        return this.mSwitchNoiseReductionInfo;
    }

    public void setSwitchNoiseReductionInfo(NoiseReductionInfoDTO switchNoiseReductionInfo) {
        this.mSwitchNoiseReductionInfo = switchNoiseReductionInfo;
    }

    public NoiseReductionInfoDTO getSupportNoiseReductionInfo() {
        return this.mSupportNoiseReductionInfo;
    }

    public void setSupportNoiseReductionInfo(NoiseReductionInfoDTO supportNoiseReductionInfo) {
        this.mSupportNoiseReductionInfo = supportNoiseReductionInfo;
    }

    public Map<String, Integer> getRenmeZoConnectStateMap() {
        return this.mRenmeZoConnectStateMap;
    }

    /**
     * The map is kept, not copied; null is allowed and is the starting value.
     */
    public void setRenmeZoConnectStateMap(Map<String, Integer> renmeZoConnectStateMap) {
        this.mRenmeZoConnectStateMap = renmeZoConnectStateMap;
    }

    public List<Integer> getSpineCalibrationResult() {
        return this.mSpineCalibrationResult;
    }

    public void setSpineCalibrationResult(List<Integer> spineCalibrationResult) {
        this.mSpineCalibrationResult = spineCalibrationResult;
    }

    public String getAccountKey() {
        return this.mAccountKey;
    }

    public void setAccountKey(String accountKey) {
        this.mAccountKey = accountKey;
    }

    public String getFirmwareVersionIgnored() {
        return this.mFirmwareVersionIgnored;
    }

    public void setFirmwareVersionIgnored(String firmwareVersionIgnored) {
        this.mFirmwareVersionIgnored = firmwareVersionIgnored;
    }

    public boolean getSupportCustomEq() {
        return this.mSupportCustomEq;
    }

    public void setSupportCustomEq(boolean supportCustomEq) {
        this.mSupportCustomEq = supportCustomEq;
    }

    public boolean getSupportBindAccount() {
        return this.mSupportBindAccount;
    }

    public void setSupportBindAccount(boolean supportBindAccount) {
        this.mSupportBindAccount = supportBindAccount;
    }

    public boolean getSupportMultiDeviceConnect() {
        return this.mSupportMultiDeviceConnect;
    }

    public void setSupportMultiDeviceConnect(boolean supportMultiDeviceConnect) {
        this.mSupportMultiDeviceConnect = supportMultiDeviceConnect;
    }

    public int getAutoOTASwitch() {
        return this.mAutoOTASwitch;
    }

    public void setAutoOTASwitch(int autoOTASwitch) {
        this.mAutoOTASwitch = autoOTASwitch;
    }

    public int getCodecType() {
        return this.mCodecType;
    }

    public void setCodecType(int codecType) {
        this.mCodecType = codecType;
    }

    public List<Integer> getCodecList() {
        return this.mCodecList;
    }

    public void setCodecList(List<Integer> codecList) {
        // Stores the given list itself; an empty list and null are different values here, and
        // their JSON differs for equals as well.
        this.mCodecList = codecList;
    }

    public int getSppOverGattConnectionState() {
        return this.mSppOverGattConnectionState;
    }

    public void setSppOverGattConnectionState(int sppOverGattConnectionState) {
        this.mSppOverGattConnectionState = sppOverGattConnectionState;
    }

    public int getEqType() {
        return this.mEqType;
    }

    public void setEqType(int eqType) {
        this.mEqType = eqType;
    }

    public int getNoiseReductionModeIndex() {
        return this.mNoiseReductionModeIndex;
    }

    public void setNoiseReductionModeIndex(int noiseReductionModeIndex) {
        this.mNoiseReductionModeIndex = noiseReductionModeIndex;
    }

    public int getObveToSwitchStatus() {
        return this.mObveToSwitchStatus;
    }

    public void setObveToSwitchStatus(int obveToSwitchStatus) {
        this.mObveToSwitchStatus = obveToSwitchStatus;
    }

    public int getHearingEnhanceUsageStatus() {
        return this.mHearingEnhanceUsageStatus;
    }

    public void setHearingEnhanceUsageStatus(int hearingEnhanceUsageStatus) {
        this.mHearingEnhanceUsageStatus = hearingEnhanceUsageStatus;
    }

    public int getWearDetectionStatus() {
        return this.mWearDetectionStatus;
    }

    public void setWearDetectionStatus(int wearDetectionStatus) {
        this.mWearDetectionStatus = wearDetectionStatus;
    }

    public int getHighToneQualityStatus() {
        return this.mHighToneQualityStatus;
    }

    public void setHighToneQualityStatus(int highToneQualityStatus) {
        this.mHighToneQualityStatus = highToneQualityStatus;
    }

    public int getClickToTakePicStatus() {
        return this.mClickToTakePicStatus;
    }

    public void setClickToTakePicStatus(int clickToTakePicStatus) {
        this.mClickToTakePicStatus = clickToTakePicStatus;
    }

    public int getHeadsetSoundRecordStatus() {
        return this.mHeadsetSoundRecordStatus;
    }

    public void setHeadsetSoundRecordStatus(int headsetSoundRecordStatus) {
        this.mHeadsetSoundRecordStatus = headsetSoundRecordStatus;
    }

    public int getPersonalNoiseStatus() {
        return this.mPersonalNoiseStatus;
    }

    public void setPersonalNoiseStatus(int personalNoiseStatus) {
        this.mPersonalNoiseStatus = personalNoiseStatus;
    }

    public int getGameModeStatus() {
        return this.mGameModeStatus;
    }

    public void setGameModeStatus(int gameModeStatus) {
        this.mGameModeStatus = gameModeStatus;
    }

    public int getGameModeMainStatus() {
        return this.mGameModeMainStatus;
    }

    public void setGameModeMainStatus(int gameModeMainStatus) {
        this.mGameModeMainStatus = gameModeMainStatus;
    }

    public int getGameSoundStatus() {
        return this.mGameSoundStatus;
    }

    public void setGameSoundStatus(int gameSoundStatus) {
        this.mGameSoundStatus = gameSoundStatus;
    }

    public int getGameEqualizerStatus() {
        return this.mGameEqualizerStatus;
    }

    public void setGameEqualizerStatus(int gameEqualizerStatus) {
        this.mGameEqualizerStatus = gameEqualizerStatus;
    }

    public int getLongPowerModeStatus() {
        return this.mLongPowerModeStatus;
    }

    public void setLongPowerModeStatus(int longPowerModeStatus) {
        this.mLongPowerModeStatus = longPowerModeStatus;
    }

    public int getSpineCervicalStatus() {
        return this.mSpineCervicalStatus;
    }

    public void setSpineCervicalStatus(int spineCervicalStatus) {
        this.mSpineCervicalStatus = spineCervicalStatus;
    }

    public List<Float> getSpineRangeDetection() {
        return this.mSpineRangeDetection;
    }

    public void setSpineRangeDetection(List<Float> spineRangeDetection) {
        this.mSpineRangeDetection = spineRangeDetection;
    }

    public int getSpineLiveMonitorStatus() {
        return this.mSpineLiveMonitorStatus;
    }

    public void setSpineLiveMonitorStatus(int spineLiveMonitorStatus) {
        this.mSpineLiveMonitorStatus = spineLiveMonitorStatus;
    }

    public int getSpineExerciseRemindStatus() {
        return this.mSpineExerciseRemindStatus;
    }

    public void setSpineExerciseRemindStatus(int spineExerciseRemindStatus) {
        this.mSpineExerciseRemindStatus = spineExerciseRemindStatus;
    }

    public int getFreeDialogStatus() {
        return this.mFreeDialogStatus;
    }

    public void setFreeDialogStatus(int freeDialogStatus) {
        this.mFreeDialogStatus = freeDialogStatus;
    }

    public int getVoiceAssistStatus() {
        return this.mVoiceAssistStatus;
    }

    public void setVoiceAssistStatus(int voiceAssistStatus) {
        this.mVoiceAssistStatus = voiceAssistStatus;
    }

    public int getVoiceCommandStatus() {
        return this.mVoiceCommandStatus;
    }

    public void setVoiceCommandStatus(int voiceCommandStatus) {
        this.mVoiceCommandStatus = voiceCommandStatus;
    }

    public int getSafeRemindStatus() {
        return this.mSafeRemindStatus;
    }

    public void setSafeRemindStatus(int safeRemindStatus) {
        this.mSafeRemindStatus = safeRemindStatus;
    }

    public int getBassEngineStatus() {
        return this.mBassEngineStatus;
    }

    public void setBassEngineStatus(int bassEngineStatus) {
        this.mBassEngineStatus = bassEngineStatus;
    }

    public int getZenModeSwitchStatus() {
        return this.mZenModeSwitchStatus;
    }

    public void setZenModeSwitchStatus(int zenModeSwitchStatus) {
        this.mZenModeSwitchStatus = zenModeSwitchStatus;
    }

    public int getSaveLogStatus() {
        return this.mSaveLogStatus;
    }

    public void setSaveLogStatus(int saveLogStatus) {
        this.mSaveLogStatus = saveLogStatus;
    }

    public int getSpatialSoundStatus() {
        return this.mSpatialSoundStatus;
    }

    public void setSpatialSoundStatus(int spatialSoundStatus) {
        this.mSpatialSoundStatus = spatialSoundStatus;
    }

    public int getHeadsetSpatialType() {
        return this.mHeadsetSpatialType;
    }

    public void setHeadsetSpatialType(int headsetSpatialType) {
        this.mHeadsetSpatialType = headsetSpatialType;
    }

    public int getVelriVioStatus() {
        return this.mVelriVioStatus;
    }

    public void setVelriVioStatus(int velriVioStatus) {
        this.mVelriVioStatus = velriVioStatus;
    }

    public boolean isDeviceBonded() {
        return this.mDeviceBonded;
    }

    public void setDeviceBonded(boolean deviceBonded) {
        this.mDeviceBonded = deviceBonded;
    }

    public boolean isVersionListReceived() {
        return this.mVersionListReceived;
    }

    public void setVersionListReceived(boolean versionListReceived) {
        this.mVersionListReceived = versionListReceived;
    }

    /**
     * Two snapshots are equal when all their fields are, nested lists and DTOs included, so that
     * distinctUntilChanged drops repeats; they are compared in their JSON form.
     */
    @Override
    public boolean equals(Object o) {
        // The same object is equal at once, without any serialization.
        if (this == o) {
            return true;
        }
        // getClass must match exactly, so an EarphoneDTO never equals a subclass object even when
        // every field matches. Each call serializes both objects, so one comparison costs two full
        // JSON writes.
        return o != null && o.getClass() == getClass() && JsonUtils.toJson(this).equals(JsonUtils.toJson(o));
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal JSON strings give equal hashes. Because the hash
        // follows every field, changing a field after the object becomes a HashSet element or
        // HashMap key leaves it filed under the old hash.
        return JsonUtils.toJson(this).hashCode();
    }

    @Override
    public String toString() {
        // Masks the address through Logger2 and prints only a few fields, with batteries as
        // left/right/box from the first triple: 80, 75 and 50 print as battery=80/75/50.
        return "EarphoneDTO{mac=" + app.utils.Logger2.maskAddress(mMacAddress) + ", productId=" + mProductId
                + ", name=" + mName + ", connection=" + mConnectionState + ", battery=" + mLeftBattery + "/"
                + mRightBattery + "/" + mBoxBattery + "}";
    }
}

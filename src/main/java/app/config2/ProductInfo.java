/*
 * Forms a plain bean tree read from the whitelist JSON. ProductInfo holds one product and its
 * FunctionInfo. FunctionInfo in turn holds lists of noise modes, EQ modes, control items,
 * versioned control lists and game sound entries. Every class extends ObjectCopier, so copyOf on a
 * ProductInfo copies the whole tree through JSON, nested lists included. Getters return the stored
 * objects and lists themselves, so editing a returned list changes this product; copy it first
 * when the product is shared.
 */
package app.config2;

/**
 * One whitelist product: its ids, brand and type, the BLE match data and the functions it
 * supports. Read from the whitelist JSON (field names without their "m" prefix).
 */
public class ProductInfo extends ObjectCopier {
    /**
     * No field is checked or defaulted here. Unset strings, lists and nested objects stay null,
     * while unset numbers and flags stay 0 or false, so readers must null-check before using any
     * reference.
     */
    private String mId;
    private String mName;
    private String mBrand;
    private String mType;
    private int mMinRssi;
    private String mUuid;
    private boolean mSupportSpp;
    private int mDefaultColor;
    private int mMinVersion;
    private java.util.List<String> mFormerNames;
    /**
     * Null when the JSON has no function block, so every FunctionInfo lookup must check it first.
     */
    private FunctionInfo mFunction;

    public String getId() {
        return mId;
    }

    public void setId(String value) {
        mId = value;
    }

    public String getName() {
        return mName;
    }

    public void setName(String value) {
        mName = value;
    }

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String value) {
        mBrand = value;
    }

    public String getType() {
        return mType;
    }

    public void setType(String value) {
        mType = value;
    }

    public int getMinRssi() {
        return mMinRssi;
    }

    public void setMinRssi(int value) {
        mMinRssi = value;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String value) {
        mUuid = value;
    }

    public boolean getSupportSpp() {
        return mSupportSpp;
    }

    public void setSupportSpp(boolean value) {
        mSupportSpp = value;
    }

    public int getDefaultColor() {
        return mDefaultColor;
    }

    public void setDefaultColor(int value) {
        mDefaultColor = value;
    }

    public int getMinVersion() {
        return mMinVersion;
    }

    public void setMinVersion(int value) {
        mMinVersion = value;
    }

    public java.util.List<String> getFormerNames() {
        return mFormerNames;
    }

    public void setFormerNames(java.util.List<String> value) {
        mFormerNames = value;
    }

    public FunctionInfo getFunction() {
        return mFunction;
    }

    public void setFunction(FunctionInfo value) {
        mFunction = value;
    }


    /** The functions of a product: 1 marks a supported function. */
    public static class FunctionInfo extends ObjectCopier {
        /**
         * An omitted key reads 0, so an unlisted function is unsupported by default.
         * mSpatialDescriptionType is a title choice rather than a switch, as its getter says.
         */
        private int mClickTakePic;
        private int mClickTakePicNew;
        private int mSupportPinch;
        private int mHeadSetSoundRecord;
        private int mWearDetection;
        private int mInEarStatus;
        private int mEarScan;
        private int mMultiDevicesConnect;
        private int mAutoFirmwareUpdate;
        private int mSpineHealth;
        private int mSmartCall;
        private int mHearingEnhancement;
        private int mHearingEnhancementNew;
        private int mHighToneQuality;
        private int mLongPowerMode;
        private int mVoiceWake;
        private int mVoiceCommand;
        private int mDeviceLostRemind;
        private int mFastDiscovery;
        private int mDorveLin;
        private int mPersonalNoise;
        private int mZenMode;
        private int mVocalEnhance;
        private int mGameMode;
        private int mControlVelriVioSupport;
        private int mCollectLogs;
        private int mSpatialVip;
        private int mSpatialDescriptionType;
        private int mBassEngineSupport;
        private int mCustomEqualizer;
        private int mRelated;
        private int mEqualizer;
        private int mWelleVelSupport;
        private int mMinOtaBattery;
        private int mCustomEqMax;
        /**
         * Boxed, unlike the other numbers, so an omitted key leaves null rather than 0, and
         * unboxing it without a check throws NullPointerException.
         */
        private Integer mFirmwareDiscovery;
        private java.util.List<String> mGameEqPkgList;
        private java.util.List<GameSoundInfo> mGameSoundList;
        /**
         * Each mode can carry child modes of the same type, so this is a tree; reaching every mode
         * means walking childrenMode recursively.
         */
        private java.util.List<NoiseReductionMode> mNoiseReductionMode;
        private java.util.List<Integer> mSpatialTypes;
        /**
         * A FunctionInfo nested inside a FunctionInfo, so the type is recursive; copies through
         * ObjectCopier follow it as deep as the JSON goes.
         */
        private FunctionInfo mPersonalNoiseCompat;
        private java.util.List<Integer> mGameModeList;
        /**
         * mControl is one flat list of control items, while mControlList holds several lists, each
         * tied to a version through ControlVersionItem. The two are independent, and either may be
         * null.
         */
        private java.util.List<ControlItem> mControl;
        private java.util.List<ControlVersionItem> mControlList;
        private java.util.List<EqMode> mEqualizerMode;

        public int getClickTakePic() {
            return mClickTakePic;
        }

        public void setClickTakePic(int value) {
            mClickTakePic = value;
        }

        public int getClickTakePicNew() {
            return mClickTakePicNew;
        }

        public void setClickTakePicNew(int value) {
            mClickTakePicNew = value;
        }

        public int getSupportPinch() {
            return mSupportPinch;
        }

        public void setSupportPinch(int value) {
            mSupportPinch = value;
        }

        public int getHeadSetSoundRecord() {
            return mHeadSetSoundRecord;
        }

        public void setHeadSetSoundRecord(int value) {
            mHeadSetSoundRecord = value;
        }

        public int getWearDetection() {
            return mWearDetection;
        }

        public void setWearDetection(int value) {
            mWearDetection = value;
        }

        public int getInEarStatus() {
            return mInEarStatus;
        }

        public void setInEarStatus(int value) {
            mInEarStatus = value;
        }

        public int getEarScan() {
            return mEarScan;
        }

        public void setEarScan(int value) {
            mEarScan = value;
        }

        public int getMultiDevicesConnect() {
            return mMultiDevicesConnect;
        }

        public void setMultiDevicesConnect(int value) {
            mMultiDevicesConnect = value;
        }

        public int getAutoFirmwareUpdate() {
            return mAutoFirmwareUpdate;
        }

        public void setAutoFirmwareUpdate(int value) {
            mAutoFirmwareUpdate = value;
        }

        public int getSpineHealth() {
            return mSpineHealth;
        }

        public void setSpineHealth(int value) {
            mSpineHealth = value;
        }

        public int getSmartCall() {
            return mSmartCall;
        }

        public void setSmartCall(int value) {
            mSmartCall = value;
        }

        public int getHearingEnhancement() {
            return mHearingEnhancement;
        }

        public void setHearingEnhancement(int value) {
            mHearingEnhancement = value;
        }

        public int getHearingEnhancementNew() {
            return mHearingEnhancementNew;
        }

        public void setHearingEnhancementNew(int value) {
            mHearingEnhancementNew = value;
        }

        public int getHighToneQuality() {
            return mHighToneQuality;
        }

        public void setHighToneQuality(int value) {
            mHighToneQuality = value;
        }

        public int getLongPowerMode() {
            return mLongPowerMode;
        }

        public void setLongPowerMode(int value) {
            mLongPowerMode = value;
        }

        public int getVoiceWake() {
            return mVoiceWake;
        }

        public void setVoiceWake(int value) {
            mVoiceWake = value;
        }

        public int getVoiceCommand() {
            return mVoiceCommand;
        }

        public void setVoiceCommand(int value) {
            mVoiceCommand = value;
        }

        public int getDeviceLostRemind() {
            return mDeviceLostRemind;
        }

        public void setDeviceLostRemind(int value) {
            mDeviceLostRemind = value;
        }

        public int getFastDiscovery() {
            return mFastDiscovery;
        }

        public void setFastDiscovery(int value) {
            mFastDiscovery = value;
        }

        public int getDorveLin() {
            return mDorveLin;
        }

        public void setDorveLin(int value) {
            mDorveLin = value;
        }

        public int getPersonalNoise() {
            return mPersonalNoise;
        }

        public void setPersonalNoise(int value) {
            mPersonalNoise = value;
        }

        public int getZenMode() {
            return mZenMode;
        }

        public void setZenMode(int value) {
            mZenMode = value;
        }

        public int getVocalEnhance() {
            return mVocalEnhance;
        }

        public void setVocalEnhance(int value) {
            mVocalEnhance = value;
        }

        public int getGameMode() {
            return mGameMode;
        }

        public void setGameMode(int value) {
            mGameMode = value;
        }

        public int getControlVelriVioSupport() {
            return mControlVelriVioSupport;
        }

        public void setControlVelriVioSupport(int value) {
            mControlVelriVioSupport = value;
        }

        public int getCollectLogs() {
            return mCollectLogs;
        }

        public void setCollectLogs(int value) {
            mCollectLogs = value;
        }

        public int getSpatialVip() {
            return mSpatialVip;
        }

        public void setSpatialVip(int value) {
            mSpatialVip = value;
        }

        /** Which spatial-audio title the product shows (1 to 4; others as 1), see ZendeDexTitle. */
        public int getSpatialDescriptionType() {
            return mSpatialDescriptionType;
        }

        public int getBassEngineSupport() {
            return mBassEngineSupport;
        }

        public void setBassEngineSupport(int value) {
            mBassEngineSupport = value;
        }

        public int getCustomEqualizer() {
            return mCustomEqualizer;
        }

        public void setCustomEqualizer(int value) {
            mCustomEqualizer = value;
        }

        public int getRelated() {
            return mRelated;
        }

        public void setRelated(int value) {
            mRelated = value;
        }

        public int getEqualizer() {
            return mEqualizer;
        }

        public void setEqualizer(int value) {
            mEqualizer = value;
        }

        public int getWelleVelSupport() {
            return mWelleVelSupport;
        }

        public void setWelleVelSupport(int value) {
            mWelleVelSupport = value;
        }

        public int getMinOtaBattery() {
            return mMinOtaBattery;
        }

        public void setMinOtaBattery(int value) {
            mMinOtaBattery = value;
        }

        public int getCustomEqMax() {
            return mCustomEqMax;
        }

        public void setCustomEqMax(int value) {
            mCustomEqMax = value;
        }

        public Integer getFirmwareDiscovery() {
            return mFirmwareDiscovery;
        }

        public void setFirmwareDiscovery(Integer value) {
            mFirmwareDiscovery = value;
        }

        public java.util.List<String> getGameEqPkgList() {
            return mGameEqPkgList;
        }

        public void setGameEqPkgList(java.util.List<String> value) {
            mGameEqPkgList = value;
        }

        public java.util.List<GameSoundInfo> getGameSoundList() {
            return mGameSoundList;
        }

        public void setGameSoundList(java.util.List<GameSoundInfo> value) {
            mGameSoundList = value;
        }

        public java.util.List<NoiseReductionMode> getNoiseReductionMode() {
            return mNoiseReductionMode;
        }

        public void setNoiseReductionMode(java.util.List<NoiseReductionMode> value) {
            mNoiseReductionMode = value;
        }

        public java.util.List<Integer> getspatialTypes() {
            return mSpatialTypes;
        }

        public void setSpatialTypes(java.util.List<Integer> value) {
            mSpatialTypes = value;
        }

        public FunctionInfo getPersonalNoiseCompat() {
            return mPersonalNoiseCompat;
        }

        public void setPersonalNoiseCompat(FunctionInfo value) {
            mPersonalNoiseCompat = value;
        }

        public java.util.List<Integer> getGameModeList() {
            return mGameModeList;
        }

        public void setGameModeList(java.util.List<Integer> value) {
            mGameModeList = value;
        }

        public java.util.List<ControlItem> getControl() {
            return mControl;
        }

        public void setControl(java.util.List<ControlItem> value) {
            mControl = value;
        }

        public java.util.List<ControlVersionItem> getControlList() {
            return mControlList;
        }

        public void setControlList(java.util.List<ControlVersionItem> value) {
            mControlList = value;
        }

        public java.util.List<EqMode> getEqualizerMode() {
            return mEqualizerMode;
        }

        public void setEqualizerMode(java.util.List<EqMode> value) {
            mEqualizerMode = value;
        }

        /** The id under which an EQ mode is stored: its mode type. */
        public static int packEqId(EqMode mode) {
            // Being static, this works on any EqMode, and a null mode throws NullPointerException.
            // Example: two modes with different tags but both of type 3 both map to 3, so ids stay
            // distinct only while modeType is distinct within the list.
            return mode.getModeType();
        }
    }

    /** A function with the lowest firmware version that supports it. */
    public static class FunctionConfig extends ObjectCopier {
        /**
         * Unset, mFunctionType is null and mMinFirmVersion is 0.
         */
        private String mFunctionType;
        private int mMinFirmVersion;

        public String getFunctionType() {
            return mFunctionType;
        }

        public void setFunctionType(String value) {
            mFunctionType = value;
        }

        public int getMinFirmVersion() {
            return mMinFirmVersion;
        }

        public void setMinFirmVersion(int value) {
            mMinFirmVersion = value;
        }
    }

    /** A noise reduction mode and the protocol index the earphone knows it by. */
    public static class NoiseReductionMode extends ObjectCopier {
        private int mModeType;
        private int mProtocolIndex;
        private boolean mDecideByEarDevice;
        /**
         * Same type as the parent, so modes nest to any depth; a leaf has null or empty children.
         */
        private java.util.List<NoiseReductionMode> mChildrenMode;

        public int getModeType() {
            return mModeType;
        }

        public void setModeType(int value) {
            mModeType = value;
        }

        public int getProtocolIndex() {
            return mProtocolIndex;
        }

        public void setProtocolIndex(int value) {
            mProtocolIndex = value;
        }

        public boolean getDecideByEarDevice() {
            return mDecideByEarDevice;
        }

        public void setDecideByEarDevice(boolean value) {
            mDecideByEarDevice = value;
        }

        public java.util.List<NoiseReductionMode> getChildrenMode() {
            return mChildrenMode;
        }

        public void setChildrenMode(java.util.List<NoiseReductionMode> value) {
            mChildrenMode = value;
        }
    }

    /** An equalizer mode: its protocol index and the lowest firmware version that has it (0: any). */
    public static class EqMode extends ObjectCopier {
        private int mModeType;
        private String mTag;
        private int mMinFirmVersion;
        private int mProtocolIndex;

        public int getModeType() {
            return mModeType;
        }

        public void setModeType(int value) {
            mModeType = value;
        }

        public String getTag() {
            return mTag;
        }

        public void setTag(String value) {
            mTag = value;
        }

        public int getMinFirmVersion() {
            return mMinFirmVersion;
        }

        public void setMinFirmVersion(int value) {
            mMinFirmVersion = value;
        }

        public int getProtocolIndex() {
            return mProtocolIndex;
        }

        public void setProtocolIndex(int value) {
            mProtocolIndex = value;
        }
    }

    /** A control action and the functions it may be set to. */
    public static class ControlItem extends ObjectCopier {
        private int mAction;
        /**
         * Function values as ints; null when the JSON gives none for this action.
         */
        private java.util.List<Integer> mSupport;
        private int mEar;
        private int mShowEar;
        private int mMinSelectCount;

        public int getAction() {
            return mAction;
        }

        public void setAction(int value) {
            mAction = value;
        }

        public java.util.List<Integer> getSupport() {
            return mSupport;
        }

        public void setSupport(java.util.List<Integer> value) {
            mSupport = value;
        }

        public int getEar() {
            return mEar;
        }

        public void setEar(int value) {
            mEar = value;
        }

        public int getShowEar() {
            return mShowEar;
        }

        public void setShowEar(int value) {
            mShowEar = value;
        }

        public int getMinSelectCount() {
            return mMinSelectCount;
        }

        public void setMinSelectCount(int value) {
            mMinSelectCount = value;
        }
    }

    /** The control list that applies from a firmware version on. */
    public static class ControlVersionItem extends ObjectCopier {
        /**
         * Each entry pairs one version with its own control list, separate from FunctionInfo's
         * flat mControl.
         */
        private int mVersion;
        private java.util.List<ControlItem> mControl;

        public int getVersion() {
            return mVersion;
        }

        public void setVersion(int value) {
            mVersion = value;
        }

        public java.util.List<ControlItem> getControl() {
            return mControl;
        }

        public void setControl(java.util.List<ControlItem> value) {
            mControl = value;
        }
    }

    /** A BLE scan filter entry of the whitelist. */
    public static class FilterFunction extends ObjectCopier {
    }

    /** A game whose sound mode the earphone switches to. */
    public static class GameSoundInfo extends ObjectCopier {
        /**
         * A game can be named by one package, by a list of packages, or both; each field is set
         * independently, and either may be null.
         */
        private String mPackageName;
        private java.util.List<String> mPackageNameList;
        private int mType;

        public String getPackageName() {
            return mPackageName;
        }

        public void setPackageName(String value) {
            mPackageName = value;
        }

        public java.util.List<String> getPackageNameList() {
            return mPackageNameList;
        }

        public void setPackageNameList(java.util.List<String> value) {
            mPackageNameList = value;
        }

        /** The sound type that the earphone switches for this game; 0 is never switched. */
        public int getType() {
            return mType;
        }

        public void setType(int value) {
            mType = value;
        }
    }
}

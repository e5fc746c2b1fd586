/*
 * Describes the media resources for one device, with its fields bound to JSON keys by Gson
 * SerializedName annotations, and extends ResourceRootConfig with its root path and strings file.
 * Single images and videos cover the box, capsule, detail, left, right and hearing enhancement
 * views. Three Lottie lists cover the whole device and each side, and a DiscoveryStateSet nests
 * the per-state configs. The accessors only store and return references, and every annotated field
 * stays null when its key is absent from the JSON.
 */
package app.model.banner;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.util.List;

public class DeviceResourceConfig extends ResourceRootConfig {
    /** Shared config with every field null, for callers that fall back to no resources. */
    public static final DeviceResourceConfig EMPTY = new DeviceResourceConfig();

    /**
     * The annotation string, not the field name, is the JSON key, so the field can be renamed
     * freely but changing the string breaks reading existing data.
     */
    @com.google.gson.annotations.SerializedName("boxImageRes")
    private MelodyResourceDO mBoxImageRes;

    @com.google.gson.annotations.SerializedName("capsuleImageRes")
    private MelodyResourceDO mCapsuleImageRes;

    @com.google.gson.annotations.SerializedName("capsuleVideoRes")
    private MelodyResourceDO mCapsuleVideoRes;

    @com.google.gson.annotations.SerializedName("detailImageRes")
    private MelodyResourceDO mDetailImageRes;

    /**
     * Gson builds this nested object only when its key is present; otherwise it stays null rather
     * than DiscoveryStateSet.EMPTY, so check for null before reading its states.
     */
    @com.google.gson.annotations.SerializedName("discoveryStates")
    private DiscoveryStateSet mDiscoveryStates;

    @com.google.gson.annotations.SerializedName("hearingEnhancementAnimRes")
    private MelodyResourceDO mHearingEnhancementAnimRes;

    @com.google.gson.annotations.SerializedName("hearingEnhancementRes")
    private MelodyResourceDO mHearingEnhancementRes;

    @com.google.gson.annotations.SerializedName("leftImageRes")
    private MelodyResourceDO mLeftImageRes;

    /**
     * The key ends in List while the field and accessors do not, so the JSON key leftLottieResList
     * fills mLeftLottieRes, which is read through getLeftLottieRes.
     */
    @com.google.gson.annotations.SerializedName("leftLottieResList")
    private List<MelodyResourceDO> mLeftLottieRes;

    @com.google.gson.annotations.SerializedName("lottieResList")
    private List<MelodyResourceDO> mLottieRes;

    @com.google.gson.annotations.SerializedName("rightImageRes")
    private MelodyResourceDO mRightImageRes;

    @com.google.gson.annotations.SerializedName("rightLottieResList")
    private List<MelodyResourceDO> mRightLottieRes;

    public MelodyResourceDO getBoxImageRes() {
        return this.mBoxImageRes;
    }

    public MelodyResourceDO getCapsuleImageRes() {
        return this.mCapsuleImageRes;
    }

    public MelodyResourceDO getCapsuleVideoRes() {
        return this.mCapsuleVideoRes;
    }

    public MelodyResourceDO getDetailImageRes() {
        return this.mDetailImageRes;
    }

    public DiscoveryStateSet getDiscoveryStates() {
        return this.mDiscoveryStates;
    }

    public MelodyResourceDO getHearingEnhancementAnimRes() {
        return this.mHearingEnhancementAnimRes;
    }

    public MelodyResourceDO getHearingEnhancementRes() {
        return this.mHearingEnhancementRes;
    }

    public MelodyResourceDO getLeftImageRes() {
        return this.mLeftImageRes;
    }

    /**
     * Returns the list as stored, so unlike AnimationStageConfig.getLottieResList, an empty JSON
     * array comes back as an empty list, not null.
     */
    public List<MelodyResourceDO> getLeftLottieRes() {
        return this.mLeftLottieRes;
    }

    public List<MelodyResourceDO> getLottieRes() {
        return this.mLottieRes;
    }

    public MelodyResourceDO getRightImageRes() {
        return this.mRightImageRes;
    }

    public List<MelodyResourceDO> getRightLottieRes() {
        return this.mRightLottieRes;
    }

    public void setBoxImageRes(MelodyResourceDO melodyResourceDO) {
        this.mBoxImageRes = melodyResourceDO;
    }

    public void setCapsuleImageRes(MelodyResourceDO melodyResourceDO) {
        this.mCapsuleImageRes = melodyResourceDO;
    }

    public void setCapsuleVideoRes(MelodyResourceDO melodyResourceDO) {
        this.mCapsuleVideoRes = melodyResourceDO;
    }

    public void setDetailImageRes(MelodyResourceDO melodyResourceDO) {
        this.mDetailImageRes = melodyResourceDO;
    }

    public void setDiscoveryStates(DiscoveryStateSet discoveryStateSet) {
        this.mDiscoveryStates = discoveryStateSet;
    }

    public void setHearingEnhancementAnimRes(MelodyResourceDO melodyResourceDO) {
        this.mHearingEnhancementAnimRes = melodyResourceDO;
    }

    public void setHearingEnhancementRes(MelodyResourceDO melodyResourceDO) {
        this.mHearingEnhancementRes = melodyResourceDO;
    }

    public void setLeftImageRes(MelodyResourceDO melodyResourceDO) {
        this.mLeftImageRes = melodyResourceDO;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setLeftLottieRes(List<MelodyResourceDO> list) {
        this.mLeftLottieRes = list;
    }

    public void setLottieRes(List<MelodyResourceDO> list) {
        this.mLottieRes = list;
    }

    public void setRightImageRes(MelodyResourceDO melodyResourceDO) {
        this.mRightImageRes = melodyResourceDO;
    }

    public void setRightLottieRes(List<MelodyResourceDO> list) {
        this.mRightLottieRes = list;
    }
}

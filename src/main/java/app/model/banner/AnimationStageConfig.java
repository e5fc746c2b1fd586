/*
 * Holds the timing values and media resources for one animation stage, as a mutable bean with one
 * getter and setter per field and no checks. Every Integer field is boxed, so a getter returns
 * null until its setter is called, and callers must check for null before unboxing. The Lottie
 * list getter is the only accessor that changes what it returns.
 */
package app.model.banner;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.util.List;

import app.config2.ObjectCopier;

public class AnimationStageConfig extends ObjectCopier {
    /**
     * The timings use Integer rather than int, so a missing value stays null instead of reading as
     * 0.
     */
    private Integer mAnimation;
    private MelodyResourceDO mBgImageRes;
    private MelodyResourceDO mBgVideoRes;
    private Integer mContinueTime;
    private Integer mEndTime;
    private MelodyResourceDO mFgAnimRes;
    private MelodyResourceDO mImageRes;
    private Integer mLoopTime;
    /**
     * This list may be null, empty or filled, and the getter treats the first two cases the same.
     */
    private List<MelodyResourceDO> mLottieResList;
    private Integer mSameLoopTime;
    private Integer mStartTime;
    private MelodyResourceDO mVideoRes;

    public Integer getAnimation() {
        return this.mAnimation;
    }

    public MelodyResourceDO getBgImageRes() {
        return this.mBgImageRes;
    }

    public MelodyResourceDO getBgVideoRes() {
        return this.mBgVideoRes;
    }

    public Integer getContinueTime() {
        return this.mContinueTime;
    }

    public Integer getEndTime() {
        return this.mEndTime;
    }

    public MelodyResourceDO getFgAnimRes() {
        return this.mFgAnimRes;
    }

    public MelodyResourceDO getImageRes() {
        return this.mImageRes;
    }

    public Integer getLoopTime() {
        return this.mLoopTime;
    }

    /**
     * Returns null both when no list was set and when the list is empty, so callers need only one
     * null check. After setLottieResList(new ArrayList<>()) this returns null, while a list with
     * two entries comes back as that same list object, not a copy.
     */
    public List<MelodyResourceDO> getLottieResList() {
        List<MelodyResourceDO> list = this.mLottieResList;
        if (list == null || list.isEmpty()) {
            return null;
        }
        return this.mLottieResList;
    }

    public Integer getSameLoopTime() {
        return this.mSameLoopTime;
    }

    public Integer getStartTime() {
        return this.mStartTime;
    }

    public MelodyResourceDO getVideoRes() {
        return this.mVideoRes;
    }

    public void setAnimation(Integer num) {
        this.mAnimation = num;
    }

    public void setBgImageRes(MelodyResourceDO melodyResourceDO) {
        this.mBgImageRes = melodyResourceDO;
    }

    public void setBgVideoRes(MelodyResourceDO melodyResourceDO) {
        this.mBgVideoRes = melodyResourceDO;
    }

    public void setContinueTime(Integer num) {
        this.mContinueTime = num;
    }

    public void setEndTime(Integer num) {
        this.mEndTime = num;
    }

    public void setFgAnimRes(MelodyResourceDO melodyResourceDO) {
        this.mFgAnimRes = melodyResourceDO;
    }

    public void setImageRes(MelodyResourceDO melodyResourceDO) {
        this.mImageRes = melodyResourceDO;
    }

    public void setLoopTime(Integer num) {
        this.mLoopTime = num;
    }

    /**
     * Stores the reference as given without copying it, so later changes to the caller's list show
     * up through the getter.
     */
    public void setLottieResList(List<MelodyResourceDO> list) {
        this.mLottieResList = list;
    }

    public void setSameLoopTime(Integer num) {
        this.mSameLoopTime = num;
    }

    public void setStartTime(Integer num) {
        this.mStartTime = num;
    }

    public void setVideoRes(MelodyResourceDO melodyResourceDO) {
        this.mVideoRes = melodyResourceDO;
    }
}

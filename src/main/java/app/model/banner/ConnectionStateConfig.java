/*
 * Extends the animation stage bean with what one connection state also needs: separate box, buds
 * and dress images, a mask colour, a title, a crop flag and three delays. The fields have plain
 * getters and setters with no checks, and the class is final, so it cannot be subclassed further.
 * Unset long delays read as 0 and the flag reads as false, whereas the String and resource fields
 * read as null.
 */
package app.model.banner;

import com.oplus.melody.model.zipdata.MelodyResourceDO;

public final class ConnectionStateConfig extends AnimationStageConfig {
    private boolean mAutoCrop;
    private MelodyResourceDO mBackgroundDressImageRes;
    private MelodyResourceDO mBoxImageRes;
    private MelodyResourceDO mBudsImageRes;
    /**
     * This is a primitive long, so unlike the inherited Integer timings an unset delay cannot be
     * told apart from an explicit 0.
     */
    private long mCloseDelay;
    private MelodyResourceDO mForegroundDressImageRes;
    private long mInfoFadeInDelay;
    /**
     * The colour is kept as an unparsed String, and nothing here checks its format.
     */
    private String mMaskColor;
    private String mResInAnim;
    private long mResShowDelay;
    private String mTitle;

    public MelodyResourceDO getBackgroundDressImageRes() {
        return this.mBackgroundDressImageRes;
    }

    public MelodyResourceDO getBoxImageRes() {
        return this.mBoxImageRes;
    }

    public MelodyResourceDO getBudsImageRes() {
        return this.mBudsImageRes;
    }

    public long getCloseDelay() {
        return this.mCloseDelay;
    }

    public MelodyResourceDO getForegroundDressImageRes() {
        return this.mForegroundDressImageRes;
    }

    public long getInfoFadeInDelay() {
        return this.mInfoFadeInDelay;
    }

    public String getMaskColor() {
        return this.mMaskColor;
    }

    public String getResInAnim() {
        return this.mResInAnim;
    }

    public long getResShowDelay() {
        return this.mResShowDelay;
    }

    public String getTitle() {
        return this.mTitle;
    }

    /**
     * The boolean getter uses the is prefix and returns false when the flag was never set.
     */
    public boolean isAutoCrop() {
        return this.mAutoCrop;
    }

    public void setAutoCrop(boolean autoCrop) {
        this.mAutoCrop = autoCrop;
    }

    public void setBackgroundDressImageRes(MelodyResourceDO melodyResourceDO) {
        this.mBackgroundDressImageRes = melodyResourceDO;
    }

    public void setBoxImageRes(MelodyResourceDO melodyResourceDO) {
        this.mBoxImageRes = melodyResourceDO;
    }

    public void setBudsImageRes(MelodyResourceDO melodyResourceDO) {
        this.mBudsImageRes = melodyResourceDO;
    }

    public void setCloseDelay(long closeDelay) {
        this.mCloseDelay = closeDelay;
    }

    public void setForegroundDressImageRes(MelodyResourceDO melodyResourceDO) {
        this.mForegroundDressImageRes = melodyResourceDO;
    }

    public void setInfoFadeInDelay(long infoFadeInDelay) {
        this.mInfoFadeInDelay = infoFadeInDelay;
    }

    public void setMaskColor(String str) {
        this.mMaskColor = str;
    }

    public void setResInAnim(String str) {
        this.mResInAnim = str;
    }

    /**
     * Takes the value as given, including negatives, with no range check.
     */
    public void setResShowDelay(long resShowDelay) {
        this.mResShowDelay = resShowDelay;
    }

    public void setTitle(String str) {
        this.mTitle = str;
    }
}

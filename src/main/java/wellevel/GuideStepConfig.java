/*
 * Mutable data holder for one guide step, combining text fields, an animation stage config and two
 * integer settings. Its getters and setters only read and write the fields, with no checks.
 */
package wellevel;

import app.model.banner.AnimationStageConfig;
import app.config2.ObjectCopier;

public final class GuideStepConfig extends ObjectCopier {
    private String mAction;
    private AnimationStageConfig mAnimation;
    /**
     * Starts at 1, so a step that never sets it keeps 1 rather than the int default of 0.
     */
    private int mButton = 1;
    private String mEarType;
    private String mFunction;
    /**
     * Starts as an empty string rather than null, though setGuideHint can still store null.
     */
    private String mGuideHint = "";
    /**
     * Stays 0 unless set.
     */
    private int mGuideStepCode;
    private String mIntro;
    private String mTitle;

    public String getAction() {
        return this.mAction;
    }

    public AnimationStageConfig getAnimation() {
        return this.mAnimation;
    }

    public int getButton() {
        return this.mButton;
    }

    public String getEarType() {
        return this.mEarType;
    }

    public String getFunction() {
        return this.mFunction;
    }

    public String getGuideHint() {
        return this.mGuideHint;
    }

    public int getGuideStepCode() {
        return this.mGuideStepCode;
    }

    public String getIntro() {
        return this.mIntro;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setAction(String str) {
        this.mAction = str;
    }

    public void setAnimation(AnimationStageConfig animationStageConfig) {
        this.mAnimation = animationStageConfig;
    }

    public void setButton(int button) {
        this.mButton = button;
    }

    public void setEarType(String str) {
        this.mEarType = str;
    }

    public void setFunction(String str) {
        this.mFunction = str;
    }

    public void setGuideHint(String str) {
        this.mGuideHint = str;
    }

    public void setGuideStepCode(int guideStepCode) {
        this.mGuideStepCode = guideStepCode;
    }

    public void setIntro(String str) {
        this.mIntro = str;
    }

    public void setTitle(String str) {
        this.mTitle = str;
    }
}

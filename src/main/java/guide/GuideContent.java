/*
 * Mutable holder for one guide entry: title, intro text, a list of link strings and an animation
 * stage config, each with a plain getter and setter.
 */
package guide;

import app.config2.ObjectCopier;
import app.model.banner.AnimationStageConfig;

import java.util.List;

public final class GuideContent extends ObjectCopier {
    private AnimationStageConfig mAnimation;
    private String mIntro;
    private List<String> mLinks;
    private String mTitle;

    public AnimationStageConfig getAnimation() {
        return this.mAnimation;
    }

    public String getIntro() {
        return this.mIntro;
    }

    public List<String> getLinks() {
        return this.mLinks;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setAnimation(AnimationStageConfig animation) {
        this.mAnimation = animation;
    }

    public void setIntro(String intro) {
        this.mIntro = intro;
    }

    public void setLinks(List<String> links) {
        // Stores the list reference as given, so later changes made by the caller show through
        // getLinks; each getter returns null until its setter runs.
        this.mLinks = links;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}

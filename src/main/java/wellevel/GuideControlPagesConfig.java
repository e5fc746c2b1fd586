/*
 * Config holder that adds an ordered list of GuideStepConfig control pages to the fields it
 * inherits from ResourceRootConfig.
 */
package wellevel;

import java.util.List;

import app.model.banner.ResourceRootConfig;

public final class GuideControlPagesConfig extends ResourceRootConfig {
    private List<GuideStepConfig> mControlPages;

    public List<GuideStepConfig> getControlPages() {
        return this.mControlPages;
    }

    public void setControlPages(List<GuideStepConfig> list) {
        this.mControlPages = list;
    }
}

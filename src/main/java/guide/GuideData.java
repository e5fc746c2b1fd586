/*
 * Holds the list of guide pages; the adapter loads each page's animation against the inherited
 * root path.
 */
package guide;

import app.model.banner.ResourceRootConfig;

import java.util.List;

public final class GuideData extends ResourceRootConfig {
    private List<GuideContent> mPages;

    public List<GuideContent> getPages() {
        return this.mPages;
    }

    public void setPages(List<GuideContent> list) {
        this.mPages = list;
    }
}

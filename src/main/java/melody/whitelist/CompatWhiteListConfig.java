/*
 * Mutable holder for the compat whitelist JSON shape, made of two site strings, a version code and
 * a product list. DefaultWhiteListLoader parses raw whitelist bytes into it for one package and
 * copies each field into a FilterConfig.
 */
package melody.whitelist;

import app.config2.ObjectCopier;
import app.config2.ProductInfo;

import java.util.List;

public final class CompatWhiteListConfig extends ObjectCopier {

    private String mCompatCaseNumSite;

    private String mCompatFeedbackSite;

    /**
     * The loader compares this with the built-in version code and keeps the larger of the two as
     * the FilterConfig version.
     */
    private int mCompatVersionCode;

    private List<ProductInfo> mCompatWhiteList;

    public String getCompatCaseNumSite() {
        return this.mCompatCaseNumSite;
    }

    public String getCompatFeedbackSite() {
        return this.mCompatFeedbackSite;
    }

    public int getCompatVersionCode() {
        return this.mCompatVersionCode;
    }

    public List<ProductInfo> getCompatWhiteList() {
        return this.mCompatWhiteList;
    }

    public void setCompatCaseNumSite(String str) {
        this.mCompatCaseNumSite = str;
    }

    public void setCompatFeedbackSite(String str) {
        this.mCompatFeedbackSite = str;
    }

    public void setCompatVersionCode(int i) {
        this.mCompatVersionCode = i;
    }

    public void setCompatWhiteList(List<ProductInfo> list) {
        this.mCompatWhiteList = list;
    }
}

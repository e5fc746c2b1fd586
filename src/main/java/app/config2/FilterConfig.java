/*
 * Plain mutable holder for filter configuration, extending ObjectCopier. Each field has a matching
 * getter and setter that store and return the value exactly as given, with no validation or
 * copying.
 */
package app.config2;

import java.util.List;

public final class FilterConfig extends ObjectCopier {
    private String mCaseNumSite;
    private String mFeedbackSite;
    private List<ProductInfo.FilterFunction> mLeAllFilterFunctions;
    /**
     * Stays 0 until setVersionCode is called; every other field stays null until its setter runs.
     */
    private int mVersionCode;
    /**
     * Lists are kept by reference, so changing a list passed to a setter or returned by a getter
     * also changes this config.
     */
    private List<ProductInfo> mWhiteList;

    public String getCaseNumSite() {
        return this.mCaseNumSite;
    }

    public String getFeedbackSite() {
        return this.mFeedbackSite;
    }

    public List<ProductInfo.FilterFunction> getLeAllFilterFunctions() {
        return this.mLeAllFilterFunctions;
    }

    public int getVersionCode() {
        return this.mVersionCode;
    }

    public List<ProductInfo> getWhiteList() {
        return this.mWhiteList;
    }

    public void setCaseNumSite(String str) {
        this.mCaseNumSite = str;
    }

    public void setFeedbackSite(String str) {
        this.mFeedbackSite = str;
    }

    public void setLeAllFilterFunctions(List<ProductInfo.FilterFunction> list) {
        this.mLeAllFilterFunctions = list;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    public void setWhiteList(List<ProductInfo> list) {
        this.mWhiteList = list;
    }
}

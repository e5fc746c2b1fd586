/*
 * A plain serialisable bean: every field has a getter and a setter that store and return the value
 * as given, with no check or conversion. Because it is Serializable and has no transient fields, a
 * whole item can be put into an Intent or Bundle extra.
 */
package com.oplus.melody.ui.component.detail.dress;

/**
 * One dress series of the series list screen, mapped from the server's series data with the
 * name and summary of the current locale.
 */
public class ObtaTixSeriesListItem extends app.config2.ObjectCopier implements java.io.Serializable {
    /**
     * Until they are set, the int fields are 0 and the string fields are null.
     */
    private int mId;
    private String mIdentifyId;
    private String mSeriesName;
    private String mSummary;
    private int mPriority;
    private int mThemeCount;
    private String mBannerImgUrl;
    /**
     * The times are kept as the strings they were set with; nothing here parses or compares them.
     */
    private String mCreateTime;
    private String mUpdateTime;
    /**
     * Kept as a string; unlike the product colour in ObtaTixActivity, nothing here turns it into
     * an int.
     */
    private String mBottomColor;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getIdentifyId() {
        return mIdentifyId;
    }

    public void setIdentifyId(String identifyId) {
        mIdentifyId = identifyId;
    }

    public String getSeriesName() {
        return mSeriesName;
    }

    public void setSeriesName(String seriesName) {
        mSeriesName = seriesName;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public int getThemeCount() {
        return mThemeCount;
    }

    public void setThemeCount(int themeCount) {
        mThemeCount = themeCount;
    }

    public String getBannerImgUrl() {
        return mBannerImgUrl;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        mBannerImgUrl = bannerImgUrl;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }

    public String getBottomColor() {
        return mBottomColor;
    }

    public void setBottomColor(String bottomColor) {
        mBottomColor = bottomColor;
    }
}

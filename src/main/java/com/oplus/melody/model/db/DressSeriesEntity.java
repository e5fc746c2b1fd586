/*
 * Plain mutable record of one dress series row, with a getter and a setter per column and no
 * checks. The name and summary maps start empty, while the theme id list starts null.
 */
package com.oplus.melody.model.db;

import app.config2.ObjectCopier;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * One row of persnoal_dress_series: a dress series of a product and colour, with its names and
 * summaries per language, its banner and the theme ids it holds. primaryId is the row key; 0
 * lets the database assign one.
 */
public class DressSeriesEntity extends ObjectCopier {
    private int mPrimaryId;
    /**
     * Kept apart from mPrimaryId, the row key.
     */
    private int mId;
    private String mProductId;
    private int mColorId;
    private String mIdentifyId;
    /**
     * Keyed by language. A setter may replace the map with null.
     */
    private Map<String, String> mSeriesName = new HashMap<>();
    private Map<String, String> mSummary = new HashMap<>();
    private int mPriority;
    private int mThemeCount;
    private String mBannerImgUrl;
    /**
     * Both times are kept as unparsed strings.
     */
    private String mCreateTime;
    private String mUpdateTime;
    private String mBottomColor;
    /**
     * Starts null, unlike the two maps, so a caller must check for null before iterating.
     */
    private Collection<String> mThemeIdList;

    public int getPrimaryId() {
        return this.mPrimaryId;
    }

    public void setPrimaryId(int primaryId) {
        this.mPrimaryId = primaryId;
    }

    public int getId() {
        return this.mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getMProductId() {
        return this.mProductId;
    }

    public void setMProductId(String productId) {
        this.mProductId = productId;
    }

    public int getMColorId() {
        return this.mColorId;
    }

    public void setMColorId(int colorId) {
        this.mColorId = colorId;
    }

    public String getIdentifyId() {
        return this.mIdentifyId;
    }

    public void setIdentifyId(String identifyId) {
        this.mIdentifyId = identifyId;
    }

    public Map<String, String> getSeriesName() {
        // Returns the stored map itself, so a caller's changes change this entity.
        return this.mSeriesName;
    }

    public void setSeriesName(Map<String, String> seriesName) {
        // Stores the given map, not a copy, so later changes to it show here.
        this.mSeriesName = seriesName;
    }

    public Map<String, String> getSummary() {
        return this.mSummary;
    }

    public void setSummary(Map<String, String> summary) {
        this.mSummary = summary;
    }

    public int getPriority() {
        return this.mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public int getThemeCount() {
        return this.mThemeCount;
    }

    public void setThemeCount(int themeCount) {
        this.mThemeCount = themeCount;
    }

    public String getBannerImgUrl() {
        return this.mBannerImgUrl;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        this.mBannerImgUrl = bannerImgUrl;
    }

    public String getCreateTime() {
        return this.mCreateTime;
    }

    public void setCreateTime(String createTime) {
        this.mCreateTime = createTime;
    }

    public String getUpdateTime() {
        return this.mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    public String getBottomColor() {
        return this.mBottomColor;
    }

    public void setBottomColor(String bottomColor) {
        this.mBottomColor = bottomColor;
    }

    public Collection<String> getThemeIdList() {
        // Returns the stored collection itself, and it may be null.
        return this.mThemeIdList;
    }

    public void setThemeIdList(Collection<String> themeIdList) {
        this.mThemeIdList = themeIdList;
    }
}

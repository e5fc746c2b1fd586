/*
 * Holds the download and cache record for one device resource: a model file and a picture, each
 * with its URL, local file path, MD5 and size, plus manual and auto URLs, colour id, versions,
 * product id and the time of the last request. The boolean-taking accessors choose between the
 * model set and the picture set, so callers can run the same download and check path for either
 * resource. needRequest decides from the stored request time whether the record is stale.
 */
package com.oplus.melody.model.db;

import app.config2.ObjectCopier;

import java.util.concurrent.TimeUnit;

public class DeviceResourceInfo extends ObjectCopier {
    private String mAutoUrl;
    private int mBizVersion;
    private int mColorId;
    private String mManualUrl;
    private String mModelFilePath;
    private String mModelMd5;
    private int mModelSize;
    private String mModelUrl;
    private String mPicFilePath;
    private String mPicMd5;
    private int mPicSize;
    private String mPicUrl;
    private long mRequestTime;
    private int mVersionCode;
    /**
     * Starts as the empty string rather than null, so a fresh record gives "" from getProductId
     * until a product id is set.
     */
    private String mProductId = "";

    public String getAutoUrl() {
        return this.mAutoUrl;
    }

    public int getBizVersion() {
        return this.mBizVersion;
    }

    public int getColorId() {
        return this.mColorId;
    }

    /**
     * true selects the model value and false the picture value; getMd5 and getUrl follow the same
     * rule, so passing one flag to all three gives a matching path, checksum and URL.
     */
    public String getFilePath(boolean isModel) {
        return isModel ? this.mModelFilePath : this.mPicFilePath;
    }

    /**
     * Joins the manual base and the chosen URL by plain concatenation with no separator added,
     * e.g. base "B/" with picture URL "p.png" gives "B/p.png"; a null part appears as the text
     * "null".
     */
    public String getFullManualUrl(boolean isModel) {
        return this.mManualUrl + getUrl(isModel);
    }

    public String getManualUrl() {
        return this.mManualUrl;
    }

    public String getMd5(boolean isModel) {
        return isModel ? this.mModelMd5 : this.mPicMd5;
    }

    public String getModelFilePath() {
        return this.mModelFilePath;
    }

    public String getModelMd5() {
        return this.mModelMd5;
    }

    public int getModelSize() {
        return this.mModelSize;
    }

    public String getModelUrl() {
        return this.mModelUrl;
    }

    public String getPicFilePath() {
        return this.mPicFilePath;
    }

    public String getPicMd5() {
        return this.mPicMd5;
    }

    public int getPicSize() {
        return this.mPicSize;
    }

    public String getPicUrl() {
        return this.mPicUrl;
    }

    public String getProductId() {
        return this.mProductId;
    }

    public long getRequestTime() {
        return this.mRequestTime;
    }

    public String getUrl(boolean isModel) {
        return isModel ? this.mModelUrl : this.mPicUrl;
    }

    public int getVersionCode() {
        return this.mVersionCode;
    }

    /**
     * True once more than one day has passed since mRequestTime: with now = 100,000,000 ms the
     * cut-off is 100,000,000 - 86,400,000 = 13,600,000, so a request time of 13,599,999 gives true
     * and 13,600,000 gives false; a never-set time of 0 gives true.
     */
    public boolean needRequest() {
        return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1L) > this.mRequestTime;
    }

    public void setAutoUrl(String autoUrl) {
        this.mAutoUrl = autoUrl;
    }

    public void setBizVersion(int bizVersion) {
        this.mBizVersion = bizVersion;
    }

    public void setColorId(int colorId) {
        this.mColorId = colorId;
    }

    public void setManualUrl(String manualUrl) {
        this.mManualUrl = manualUrl;
    }

    public void setModelFilePath(String modelFilePath) {
        this.mModelFilePath = modelFilePath;
    }

    public void setModelMd5(String modelMd5) {
        this.mModelMd5 = modelMd5;
    }

    public void setModelSize(int modelSize) {
        this.mModelSize = modelSize;
    }

    public void setModelUrl(String modelUrl) {
        this.mModelUrl = modelUrl;
    }

    public void setPicFilePath(String picFilePath) {
        this.mPicFilePath = picFilePath;
    }

    public void setPicMd5(String picMd5) {
        this.mPicMd5 = picMd5;
    }

    public void setPicSize(int picSize) {
        this.mPicSize = picSize;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public void setRequestTime(long requestTime) {
        this.mRequestTime = requestTime;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }
}

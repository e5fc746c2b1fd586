/*
 * Holds one posture record as mutable fields. It is built either empty, for the DAO to fill from a
 * cursor, or from a record the earphone reported, which copies only the time and the four counts
 * and leaves the address and product fields null until their setters are called.
 */
package com.oplus.melody.model.db;

import app.config2.ObjectCopier;

import com.oplus.melody.btsdk.protocol.commands.SpineHistoryDataInfo;

/**
 * One stored spine (posture) record of an earphone: its UTC time and how many normal, mild, bad
 * and unknown postures it counted, with the earphone's hashed address and name and its product id.
 */
public class SpineHistoryData extends ObjectCopier {
    /**
     * An int, matching the int time of SpineHistoryDataInfo; together with the address it forms
     * the table's key, so one earphone can store only one record per time value.
     */
    private int mUtc;
    private int mNormalTimes;
    private int mMildTimes;
    private int mBadTimes;
    private int mUnknownTimes;
    /**
     * The address half of the primary key; the schema makes it NOT NULL, so it must be set before
     * insert.
     */
    private String mMacAddress;
    private String mProductId;
    /**
     * Product id and name map to nullable TEXT columns, so records can be stored without them.
     */
    private String mProductName;

    public SpineHistoryData() {
    }

    /** Copies the counts of a record that the earphone reported. */
    public SpineHistoryData(SpineHistoryDataInfo info) {
        // Reads the reported values directly from the info fields, so a null info throws here.
        this.mUtc = info.mUtcTime;
        this.mNormalTimes = info.mNormalTimes;
        this.mMildTimes = info.mMildTimes;
        this.mBadTimes = info.mBadTimes;
        this.mUnknownTimes = info.mUnKnowns;
    }

    public int getUtc() {
        return this.mUtc;
    }

    public int getNormalTimes() {
        return this.mNormalTimes;
    }

    public int getMildTimes() {
        return this.mMildTimes;
    }

    public int getBadTimes() {
        return this.mBadTimes;
    }

    public int getUnknownTimes() {
        return this.mUnknownTimes;
    }

    public void setUtc(int utc) {
        this.mUtc = utc;
    }

    public void setNormalTimes(int normalTimes) {
        this.mNormalTimes = normalTimes;
    }

    public void setMildTimes(int mildTimes) {
        this.mMildTimes = mildTimes;
    }

    public void setBadTimes(int badTimes) {
        this.mBadTimes = badTimes;
    }

    public void setUnknownTimes(int unknownTimes) {
        this.mUnknownTimes = unknownTimes;
    }

    public String getMacAddress() {
        return this.mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        this.mMacAddress = macAddress;
    }

    public String getProductId() {
        return this.mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public String getProductName() {
        return this.mProductName;
    }

    public void setProductName(String productName) {
        this.mProductName = productName;
    }
}

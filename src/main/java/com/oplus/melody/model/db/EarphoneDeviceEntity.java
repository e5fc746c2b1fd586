/*
 * Holds one stored earphone as mutable fields with a getter and setter for each, matching the
 * columns of melody_equipment that MelodyDatabase_Impl creates; clone gives callers an independent
 * instance of the same class.
 */
package com.oplus.melody.model.db;

import app.config2.ObjectCopier;

/**
 * One row of the melody_equipment table: a known earphone with its product, colour, name,
 * auto-OTA switch, last location and ignored firmware version. The MAC address is the key.
 */
public class EarphoneDeviceEntity extends ObjectCopier {
    /**
     * Primary key of melody_equipment and its only NOT NULL text column, so it must be set before
     * a row is stored; the left and right addresses may stay null.
     */
    private String mMacAddress;
    private String mMacLeft;
    private String mMacRight;
    private String mProductId;
    /**
     * Stored as INTEGER NOT NULL, so an entity whose colour was never set is written with Java's
     * default 0.
     */
    private int mColorId;
    private String mName;
    /**
     * Kept as an int, not a boolean, to match its INTEGER NOT NULL column; the shown code gives no
     * meaning to any particular value.
     */
    private int mAutoOTASwitch;
    /**
     * Longitude and latitude map to REAL NOT NULL columns, which cannot hold null, so an entity
     * built without a location carries 0.0 for both.
     */
    private double mLocationLongitude;
    private double mLocationLatitude;
    private String mLocationAddress;
    private String mCountryName;
    /**
     * INTEGER NOT NULL column; it stays 0 until setTimestamp gives it a value.
     */
    private long mTimestamp;
    /**
     * Maps to a plain TEXT column, so null is a valid stored value here.
     */
    private String mFirmwareVersionIgnored;

    public String getMacAddress() {
        return this.mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        this.mMacAddress = macAddress;
    }

    public String getMacLeft() {
        return this.mMacLeft;
    }

    public void setMacLeft(String macLeft) {
        this.mMacLeft = macLeft;
    }

    public String getMacRight() {
        return this.mMacRight;
    }

    public void setMacRight(String macRight) {
        this.mMacRight = macRight;
    }

    public String getProductId() {
        return this.mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public int getColorId() {
        return this.mColorId;
    }

    public void setColorId(int colorId) {
        this.mColorId = colorId;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getAutoOTASwitch() {
        return this.mAutoOTASwitch;
    }

    public void setAutoOTASwitch(int autoOTASwitch) {
        this.mAutoOTASwitch = autoOTASwitch;
    }

    public double getLocationLongitude() {
        return this.mLocationLongitude;
    }

    public void setLocationLongitude(double locationLongitude) {
        this.mLocationLongitude = locationLongitude;
    }

    public double getLocationLatitude() {
        return this.mLocationLatitude;
    }

    public void setLocationLatitude(double locationLatitude) {
        this.mLocationLatitude = locationLatitude;
    }

    public String getLocationAddress() {
        return this.mLocationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.mLocationAddress = locationAddress;
    }

    public String getCountryName() {
        return this.mCountryName;
    }

    public void setCountryName(String countryName) {
        this.mCountryName = countryName;
    }

    public long getTimestamp() {
        return this.mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }

    public String getFirmwareVersionIgnored() {
        return this.mFirmwareVersionIgnored;
    }

    public void setFirmwareVersionIgnored(String firmwareVersionIgnored) {
        this.mFirmwareVersionIgnored = firmwareVersionIgnored;
    }

    /** A copy made through JSON, as ObjectCopier copies; the DAOs change the copy, not the original. */
    @Override
    public Object clone() {
        // Passing getClass() rather than EarphoneDeviceEntity.class lets a subclass clone into its
        // own type.
        return copyOf(this, getClass());
    }
}

/*
 * Holds one connected device's brand, cover image, id, MAC address, name, type and a time value as
 * mutable fields with getters and setters, and inherits copying from ObjectCopier through clone.
 * DeviceEncryptCollector passes entities to ConnectedDeviceEncryptDao.encryptDevice, and
 * MacAddressGrouper overwrites the MAC address and name in place with values looked up through
 * EarphoneUtils. One instance may therefore hold hashed or plain text in those two fields,
 * depending on which step last touched it.
 */
package com.oplus.melody.model.db;

import app.config2.ObjectCopier;

public class ConnectedDeviceEntity extends ObjectCopier {
    private String mBrand;
    private String mCoverImage;
    private String mId;
    private String mMacAddress;
    private String mName;
    /**
     * Public, unlike the other fields, so callers can write it directly as well as through
     * setTime.
     */
    public long mTime;
    private String mType;

    public String getBrand() {
        return this.mBrand;
    }

    public String getCoverImage() {
        return this.mCoverImage;
    }

    public String getId() {
        return this.mId;
    }

    public String getMacAddress() {
        return this.mMacAddress;
    }

    public String getName() {
        return this.mName;
    }

    public long getTime() {
        return this.mTime;
    }

    public String getType() {
        return this.mType;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    public void setCoverImage(String coverImage) {
        this.mCoverImage = coverImage;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setMacAddress(String macAddress) {
        this.mMacAddress = macAddress;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /** A copy made through JSON, as ObjectCopier copies; the DAOs change the copy, not the original. */
    @Override
    public Object clone() {
        return copyOf(this, getClass());
    }
}

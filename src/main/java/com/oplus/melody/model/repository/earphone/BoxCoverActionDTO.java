/*
 * A mutable holder with one unchecked getter and setter per field; every field starts null, 0 or
 * false until its setter runs.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;

/**
 * The last opening or closing of an earphone case, with what the discovery popup needs to show it.
 */
public class BoxCoverActionDTO extends ObjectCopier {
    private String mMacAddress;
    private String mProductId;
    /**
     * An int colour code, unlike the String product id; 0 until set.
     */
    private int mProductColor;
    private String mDeviceName;
    /**
     * False both before any event and after a closing, so a fresh object reads as closed.
     */
    private boolean mBoxOpen;
    private boolean mSupportBindAccount;
    /**
     * Set independently of mSupportBindAccount, so a key may be present while binding support
     * reads false.
     */
    private String mAccountKey;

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

    public int getProductColor() {
        return this.mProductColor;
    }

    public void setProductColor(int productColor) {
        this.mProductColor = productColor;
    }

    public String getDeviceName() {
        return this.mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public boolean isBoxOpen() {
        return this.mBoxOpen;
    }

    public void setBoxOpen(boolean boxOpen) {
        this.mBoxOpen = boxOpen;
    }

    public boolean isSupportBindAccount() {
        return this.mSupportBindAccount;
    }

    public void setSupportBindAccount(boolean supportBindAccount) {
        this.mSupportBindAccount = supportBindAccount;
    }

    public String getAccountKey() {
        return this.mAccountKey;
    }

    public void setAccountKey(String accountKey) {
        this.mAccountKey = accountKey;
    }
}

/*
 * Mutable holder of one known earphone's address, product id, colour id and name, with plain
 * getters and setters and no logic of its own. The repository fills a new instance from each
 * published snapshot for its list of known earphones.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;

/**
 * An entry of the list of known earphones: address, product, colour and name.
 */
public class EarphoneRecord extends ObjectCopier {
    private String mMacAddress;
    private String mProductId;
    /**
     * Stays 0 until setColorId is called.
     */
    private int mColorId;
    private String mName;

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
}

/*
 * Plain holder of one earphone's ear-tip cleaning reminder, reached by other processes through a
 * LiveData list.
 */
package com.oplus.melody.model.repository.headsettip;

import app.config2.ObjectCopier;

/**
 * The ear-tip cleaning reminder of one earphone: whether a reminder is due and since when.
 */
public class HeadsetTipCleanDTO extends ObjectCopier {
    /**
     * The fields are public, but only mEnable has a setter.
     */
    public String mAddress;
    public boolean mEnable;
    public long mTime;

    public String getAddress() {
        return this.mAddress;
    }

    public boolean getEnable() {
        return this.mEnable;
    }

    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }

    public long getTime() {
        return this.mTime;
    }
}

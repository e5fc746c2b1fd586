/*
 * Carries the outcome of a set command for one device address.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;

public class SetCommandResult extends ObjectCopier {
    private int mSetCommandStatus;
    private String mAddress;

    public SetCommandResult() {
        // The status starts at -1, which stays apart from the 0 or 1 that EarphoneStatusTask
        // writes.
        this.mSetCommandStatus = -1;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getSetCommandStatus() {
        return this.mSetCommandStatus;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setSetCommandStatus(int setCommandStatus) {
        this.mSetCommandStatus = setCommandStatus;
    }
}

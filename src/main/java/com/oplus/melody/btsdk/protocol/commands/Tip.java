package com.oplus.melody.btsdk.protocol.commands;

/**
 * A tip that the earphones ask the app to show; type 1 is the one the app tracks.
 */
public class Tip {
    private final String mAddress;
    private final int mType;

    public Tip(String address, int type) {
        this.mAddress = address;
        this.mType = type;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getType() {
        return this.mType;
    }
}

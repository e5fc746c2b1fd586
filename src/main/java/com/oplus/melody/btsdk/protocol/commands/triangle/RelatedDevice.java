/*
 * Mutable holder filled through setters; fields start at null or 0 until set, and state and type
 * are stored as given, with no range check.
 */
package com.oplus.melody.btsdk.protocol.commands.triangle;

/**
 * One device related to the earphones' host: its address, connection state (0 none, 1 connecting,
 * 2 connected) and type (1 phone, 2 watch, 3 TV).
 */
public class RelatedDevice {
    private String mAddress;
    private int mState;
    private int mType;

    public String getAddress() {
        return this.mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public int getState() {
        return this.mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }
}

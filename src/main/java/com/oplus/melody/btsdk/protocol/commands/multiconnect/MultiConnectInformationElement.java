/*
 * Immutable description of one connected device. It is not Parcelable itself, so
 * MultiConnectInformations writes and reads its five fields one by one.
 */
package com.oplus.melody.btsdk.protocol.commands.multiconnect;

/**
 * One device that the earphones are (or were) connected to; connection state 2 is connected.
 */
public class MultiConnectInformationElement {
    private final String mAddress;
    private final int mConnectionState;
    private final String mDeviceName;
    private final int mFlag;
    /**
     * Held as a String despite its name; it is stored and parcelled as given, with no parsing
     * here.
     */
    private final String mLength;

    public MultiConnectInformationElement(String address, int connectionState, String deviceName, int flag, String length) {
        this.mAddress = address;
        this.mConnectionState = connectionState;
        this.mDeviceName = deviceName;
        this.mFlag = flag;
        this.mLength = length;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }

    public String getDeviceName() {
        return this.mDeviceName;
    }

    public int getFlag() {
        return this.mFlag;
    }

    public String getLength() {
        return this.mLength;
    }

    @Override
    public String toString() {
        // The address, flag and length are left out of the text.
        return "Element{state=" + this.mConnectionState + ", name=" + this.mDeviceName + "}";
    }
}

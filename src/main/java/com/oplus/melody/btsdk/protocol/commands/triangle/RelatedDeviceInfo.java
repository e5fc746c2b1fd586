/*
 * Mutable holder for a host and its related devices, filled through setters.
 */
package com.oplus.melody.btsdk.protocol.commands.triangle;

import java.util.ArrayList;

/**
 * The host that the earphones are connected to and the devices related to it.
 */
public class RelatedDeviceInfo {
    private String mHostAddress;
    private int mHostType;
    /**
     * Starts as an empty list rather than null, so getRelatedDevices returns a list unless
     * setRelatedDevices was given null. The getter returns this list itself, so callers can add to
     * it directly.
     */
    private ArrayList<RelatedDevice> mRelatedDevices = new ArrayList<>();

    public String getHostAddress() {
        return this.mHostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.mHostAddress = hostAddress;
    }

    public int getHostType() {
        return this.mHostType;
    }

    public void setHostType(int hostType) {
        this.mHostType = hostType;
    }

    public ArrayList<RelatedDevice> getRelatedDevices() {
        return this.mRelatedDevices;
    }

    public void setRelatedDevices(ArrayList<RelatedDevice> relatedDevices) {
        this.mRelatedDevices = relatedDevices;
    }
}

/*
 * Mutable holder for one device's debug capability, filled through setters; the module list is
 * kept by reference and stays null until it is set.
 */
package com.oplus.melody.btsdk.protocol.commands.debug;

import java.util.List;

/**
 * The debug features that the earphones at one address offer: a type and their modules.
 */
public class DebugFeatureInfo {
    private String mAddress;
    private int mType;
    private List<DebugModuleInfo> mDebugModuleList;

    public String getAddress() {
        return this.mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public List<DebugModuleInfo> getDebugModuleList() {
        return this.mDebugModuleList;
    }

    public void setDebugModuleList(List<DebugModuleInfo> debugModuleList) {
        this.mDebugModuleList = debugModuleList;
    }

    @Override
    public String toString() {
        // The address is left out of the text; the module list prints through each
        // DebugModuleInfo's toString, or as null when unset.
        return "DebugFeatureInfo{type=" + this.mType + ", modules=" + this.mDebugModuleList + "}";
    }
}

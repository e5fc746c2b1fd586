package com.oplus.melody.btsdk.protocol.commands.multiconnect;

import java.util.List;

/**
 * The list of devices that the earphones at one address are connected to.
 */
public class MultiConnectInformations {
    private final String mAddress;
    private final List<MultiConnectInformationElement> mObveToInformationList;

    public MultiConnectInformations(String address, List<MultiConnectInformationElement> obveToInformationList) {
        this.mAddress = address;
        this.mObveToInformationList = obveToInformationList;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public List<MultiConnectInformationElement> getObveToInformationList() {
        return this.mObveToInformationList;
    }
}

package com.oplus.melody.btsdk.protocol.commands.hearingenhance;

import java.util.List;

/**
 * The frequency curves that the earphones sent in one event, one FreqPacket each.
 */
public class FreqPacketInfo {
    private final List<FreqPacket> mFreqPackets;

    public FreqPacketInfo(List<FreqPacket> freqPackets) {
        this.mFreqPackets = freqPackets;
    }

    public List<FreqPacket> getFreqPackets() {
        return this.mFreqPackets;
    }

    @Override
    public String toString() {
        return "FreqPacketInfo{packets=" + this.mFreqPackets.size() + "}";
    }
}

/*
 * Bundles several FreqPacket curves into one Parcelable event. writeToParcel flattens each curve
 * to its metadata plus its joined left and right value lists. createFromParcel rebuilds each
 * FreqPacket by adding those lists as one left packet and one right packet and then setting the
 * total to their combined size, so a rebuilt curve reports complete whenever it holds any values.
 */
package com.oplus.melody.btsdk.protocol.commands.hearingenhance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The frequency curves that the earphones sent in one event, one FreqPacket each. Events carry it,
 * hence Parcelable: each curve goes as its fields and its two ears' values.
 */
public class FreqPacketInfo implements Parcelable {
    public static final Parcelable.Creator<FreqPacketInfo> CREATOR = new Parcelable.Creator<FreqPacketInfo>() {
        @Override
        public FreqPacketInfo createFromParcel(Parcel parcel) {
            List<FreqPacket> packets = new ArrayList<>();
            // The count is read once and the loop stops when that many packets have been built; a
            // count of 0 yields an empty list.
            for (int count = parcel.readInt(); packets.size() < count; ) {
                FreqPacket packet = new FreqPacket();
                String address = parcel.readString();
                packet.setKey(parcel.readInt());
                packet.setUid(parcel.readInt());
                packet.setType(parcel.readInt());
                packet.setSamplingFrequency(parcel.readInt());
                packet.setEnhanceType(parcel.readByte());
                ArrayList<Float> left = (ArrayList<Float>) parcel.readSerializable();
                ArrayList<Float> right = (ArrayList<Float>) parcel.readSerializable();
                // Both lists go in at sequence 0 but under different ears, so they do not
                // overwrite each other. The total is not in the parcel, so it is recomputed from
                // the two list sizes.
                packet.addPacket(address, (byte) 0, (byte) 1, left);
                packet.addPacket(address, (byte) 0, (byte) 2, right);
                packet.setTotalNum(left.size() + right.size());
                packets.add(packet);
            }
            return new FreqPacketInfo(packets);
        }

        @Override
        public FreqPacketInfo[] newArray(int size) {
            return new FreqPacketInfo[size];
        }
    };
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mFreqPackets.size());
        for (FreqPacket packet : this.mFreqPackets) {
            parcel.writeString(packet.getAddress());
            parcel.writeInt(packet.getKey());
            parcel.writeInt(packet.getUid());
            parcel.writeInt(packet.getType());
            parcel.writeInt(packet.getSamplingFrequency());
            parcel.writeByte(packet.getEnhanceType());
            // Wrapping each list in an ArrayList hands writeSerializable a Serializable type, and
            // the creator casts the result back to ArrayList<Float>.
            parcel.writeSerializable(new ArrayList<>(packet.getLeftPerfectData()));
            parcel.writeSerializable(new ArrayList<>(packet.getRightPerfectData()));
        }
    }
}

/*
 * Holds three ints: device type, type and dB value. They convert to and from a 3-byte array and a
 * Parcel. The byte form keeps only the low 8 bits of each value, while the Parcel form keeps full
 * ints in the same order.
 */
package com.brilanex.onepluspods.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class HearingEnhancementInfo implements Parcelable {
    public static final int BYTE_ARRAY_LENGTH = 3;
    private static final int INDEX_DEVICE_TYPE = 0;
    private static final int INDEX_TYPE = 1;
    private static final int INDEX_DB_VALUE = 2;

    private int deviceType;
    private int type;
    private int dbValue;

    public HearingEnhancementInfo() {
    }

    public HearingEnhancementInfo(int deviceType, int type, int dbValue) {
        this.deviceType = deviceType;
        this.type = type;
        this.dbValue = dbValue;
    }

    /**
     * data must have at least three bytes or array indexing throws. Bytes are sign-extended, so a
     * dB byte of 0xF6 reads as -10.
     */
    public HearingEnhancementInfo(byte[] data) {
        this.deviceType = data[INDEX_DEVICE_TYPE];
        this.type = data[INDEX_TYPE];
        this.dbValue = data[INDEX_DB_VALUE];
    }

    /**
     * Read order must match the write order in writeToParcel.
     */
    protected HearingEnhancementInfo(Parcel in) {
        this.deviceType = in.readInt();
        this.type = in.readInt();
        this.dbValue = in.readInt();
    }

    public static final Creator<HearingEnhancementInfo> CREATOR = new Creator<HearingEnhancementInfo>() {
        @Override
        public HearingEnhancementInfo createFromParcel(Parcel in) {
            return new HearingEnhancementInfo(in);
        }

        @Override
        public HearingEnhancementInfo[] newArray(int size) {
            return new HearingEnhancementInfo[size];
        }
    };
    /**
     * Serializes as device type, type and dB value, one byte each.
     *
     * @return the bytes
     */
    public byte[] toBytes() {
        // The casts keep only the low 8 bits, e.g. 300 becomes 44. Read back through the byte
        // constructor, 200 returns as -56 because of sign extension.
        ByteBuffer buffer = ByteBuffer.allocate(BYTE_ARRAY_LENGTH);
        buffer.put((byte)  deviceType);
        buffer.put((byte)  type);
        buffer.put((byte)  dbValue);
        return buffer.array();
    }

    public int getDbValue() {
        return dbValue;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getType() {
        return type;
    }

    public void setDbValue(int dbValue) {
        this.dbValue = dbValue;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "HearingEnhancementInfo{" +
                "mDeviceType=" + deviceType +
                ", mType=" + type +
                ", mDbValue=" + dbValue +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Written in the same order that the Parcel constructor reads them.
        dest.writeInt(this.deviceType);
        dest.writeInt(this.type);
        dest.writeInt(this.dbValue);

    }
}

/*
 * Models a noise-reduction message that carries either a set of support flags (type 1) or a single
 * level (type 2). It converts between a byte layout of action, type, then payload, and its fields.
 * The offset-and-bytes constructor parses a received buffer and getData builds the outgoing one;
 * both pack flags eight to a byte, least significant bit first, so flag n lives in payload byte
 * n/8, bit n%8. setSupportNoiseReductionModeValue grows the flag array in blocks of eight. Parcel
 * writing and both Parcel readers use one field order: action, type, mode, level, flags.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import app.common2.StringUtils;

public class NoiseReductionInfo implements Parcelable {
    private static final int INIT_BYTE_LENGTH = 1;
    private static final int NOISE_REDUCTION_DSP_LENGTH = 3;
    private static final int OFFSET_ACTION = 0;
    private static final int OFFSET_TYPE = 1;
    private static final int OFFSET_VALUE = 2;
    public static final Parcelable.Creator<NoiseReductionInfo> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            return new NoiseReductionInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int i10) {
            return new NoiseReductionInfo[i10];
        }
    };
    private int mAction;
    private int mLevel;
    private byte[] mMode;
    private boolean[] mSupportNoiseReductionMode;
    private int mType;

    public NoiseReductionInfo() {
        // Starts with eight flags, all false, enough for one payload byte.
        this.mSupportNoiseReductionMode = new boolean[8];
    }

    private void growArray(int i10) {
        // Rounds the new size up past the index to the next multiple of eight; for example, index
        // 10 gives 16 slots, with the added slots false.
        this.mSupportNoiseReductionMode = Arrays.copyOf(this.mSupportNoiseReductionMode, (((i10 / 8) + 1) * 8) + 0);
    }

    public int getAction() {
        return this.mAction;
    }

    public byte[] getData() {
        byte[] bArr = new byte[0];
        int i10 = this.mType;
        if (i10 == 1) {
            // Byte count is the flag count divided by eight, rounded up: 8 flags give 1 byte and 9
            // give 2; an empty array still yields 1 because -1/8 is 0 in Java.
            int length = ((this.mSupportNoiseReductionMode.length - 1) / 8) + 1;
            bArr = new byte[length + 2];
            bArr[0] = (byte) this.mAction;
            bArr[1] = (byte) i10;
            // Pack the support flags into bytes, least significant bit first.
            byte[] bArr2 = new byte[length];
            int i11 = 0;
            byte b10 = 0;
            int i12 = 0;
            int i13 = 0;
            while (true) {
                boolean[] zArr = this.mSupportNoiseReductionMode;
                if (i11 >= zArr.length) {
                    break;
                }
                if (zArr[i11]) {
                    b10 = (byte) ((1 << i13) | b10);
                }
                i13++;
                // After eight bits the byte is complete, so it is stored and a fresh one is begun.
                if (i13 == 8) {
                    bArr2[i12] = b10;
                    i12++;
                    i13 = 0;
                    b10 = 0;
                }
                i11++;
            }
            // Flushes a partly filled last byte; for example, 10 flags leave bits 0 and 1 set in
            // the second byte.
            if (i13 != 0) {
                bArr2[i12] = b10;
            }
            System.arraycopy(bArr2, 0, bArr, 2, length);
        } else if (i10 == 2) {
            // Type 2 sends action, type and level as three bytes; any other type returns an empty
            // array.
            bArr = new byte[]{(byte) this.mAction, (byte) i10, (byte) this.mLevel};
        }
        return bArr;
    }

    public int getLevel() {
        return this.mLevel;
    }

    public byte[] getMode() {
        return this.mMode;
    }

    public boolean[] getSupportNoiseReductionMode() {
        return this.mSupportNoiseReductionMode;
    }

    public int getType() {
        return this.mType;
    }

    public boolean isNoiseReductionModeInfo() {
        return this.mType == 1;
    }

    public boolean isSupportNoiseReductionModeValue(int i10) {
        // Indices past the end report unsupported instead of throwing.
        if (i10 >= this.mSupportNoiseReductionMode.length) {
            return false;
        }
        return this.mSupportNoiseReductionMode[i10];
    }

    public void readFromParcel(Parcel parcel) {
        this.mAction = parcel.readInt();
        this.mType = parcel.readInt();
        this.mMode = parcel.createByteArray();
        this.mLevel = parcel.readInt();
        this.mSupportNoiseReductionMode = parcel.createBooleanArray();
    }

    public void setAction(int i10) {
        this.mAction = i10;
    }

    public void setLevel(int i10) {
        this.mLevel = i10;
    }

    public void setMode(byte[] bArr) {
        this.mMode = bArr;
    }

    public void setSupportNoiseReductionMode(boolean[] zArr) {
        this.mSupportNoiseReductionMode = zArr;
    }

    public void setSupportNoiseReductionModeValue(int i10, boolean z10) {
        // Grows only when the index is out of range, so setting index 9 on eight flags first
        // enlarges the array to 16.
        if (i10 >= this.mSupportNoiseReductionMode.length) {
            growArray(i10);
        }
        this.mSupportNoiseReductionMode[i10] = z10;
    }

    public void setType(int i10) {
        this.mType = i10;
    }

    @Override
    public String toString() {
        StringBuilder sb2 = StringUtils.newBuilder("NoiseReductionInfo{mAction=");
        sb2.append(this.mAction);
        sb2.append(", mType=");
        sb2.append(this.mType);
        sb2.append(", mMode=");
        sb2.append(Arrays.toString(this.mMode));
        sb2.append(", mLevel=");
        sb2.append(this.mLevel);
        sb2.append(", mSupportNoiseReductionMode=");
        sb2.append(Arrays.toString(this.mSupportNoiseReductionMode));
        sb2.append('}');
        return sb2.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i10) {
        parcel.writeInt(this.mAction);
        parcel.writeInt(this.mType);
        parcel.writeByteArray(this.mMode);
        parcel.writeInt(this.mLevel);
        parcel.writeBooleanArray(this.mSupportNoiseReductionMode);
    }

    /**
     * i10 is the position of the action byte in bArr; the type follows it and the payload starts
     * two bytes later. Bytes are signed, so 0xFF is stored as -1.
     */
    public NoiseReductionInfo(int i10, byte[] bArr) {
        this.mSupportNoiseReductionMode = new boolean[8];
        this.mAction = bArr[i10 + 0];
        int i11 = bArr[i10 + 1];
        this.mType = i11;
        if (i11 == 1) {
            // Unpack each remaining byte into eight support flags, least significant bit first.
            int length = (bArr.length - i10) - 2;
            this.mSupportNoiseReductionMode = new boolean[length * 8];
            byte b10 = bArr[i10 + 2];
            int i12 = OFFSET_ACTION;
            int i13 = OFFSET_ACTION;
            for (int i14 = OFFSET_ACTION; i14 < this.mSupportNoiseReductionMode.length; i14++) {
                // With b10 = 0x05, flags 0 and 2 become true and flag 1 false.
                this.mSupportNoiseReductionMode[i14] = ((1 << i12) & b10) != 0;
                i12++;
                if (i12 == 8) {
                    i13++;
                    // This guard stops a read past the buffer once the final byte has been
                    // consumed.
                    if (i13 < length) {
                        b10 = bArr[i10 + 2 + i13];
                    }
                    i12 = OFFSET_ACTION;
                }
            }
            return;
        }
        if (i11 == 2) {
            this.mLevel = bArr[i10 + 2];
        }
    }

    public NoiseReductionInfo(Parcel parcel) {
        // This default array is replaced by the parcelled array read below.
        this.mSupportNoiseReductionMode = new boolean[8];
        this.mAction = parcel.readInt();
        this.mType = parcel.readInt();
        this.mMode = parcel.createByteArray();
        this.mLevel = parcel.readInt();
        this.mSupportNoiseReductionMode = parcel.createBooleanArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Immutable file entry made Parcelable; the creator reads the id, the name and an int for the
 * intact flag, in the order writeToParcel writes them. Nothing is checked, so a null name or any
 * id passes through as given.
 */
package com.oplus.melody.btsdk.protocol.commands.zenmode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A zen mode sound file on the earphones: its id, name and whether it is intact.
 */
public class ZenModeFileInformation implements Parcelable {
    public static final Parcelable.Creator<ZenModeFileInformation> CREATOR = new Parcelable.Creator<ZenModeFileInformation>() {
        @Override
        public ZenModeFileInformation createFromParcel(Parcel parcel) {
            // Any non-zero int reads as true, matching the writer's 1 for true and 0 for false.
            return new ZenModeFileInformation(parcel.readInt(), parcel.readString(), parcel.readInt() != 0);
        }

        @Override
        public ZenModeFileInformation[] newArray(int size) {
            return new ZenModeFileInformation[size];
        }
    };
    private final int mFileId;
    private final String mFileName;
    private final boolean mFileWell;

    public ZenModeFileInformation(int fileId, String fileName, boolean fileWell) {
        this.mFileId = fileId;
        this.mFileName = fileName;
        this.mFileWell = fileWell;
    }

    public int getFileId() {
        return this.mFileId;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public boolean isFileWell() {
        return this.mFileWell;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mFileId);
        parcel.writeString(this.mFileName);
        // The boolean is stored as 1 or 0 to fit the int read in the creator.
        parcel.writeInt(this.mFileWell ? 1 : 0);
    }
}

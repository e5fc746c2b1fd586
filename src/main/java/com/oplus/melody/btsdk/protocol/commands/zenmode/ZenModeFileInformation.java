package com.oplus.melody.btsdk.protocol.commands.zenmode;

/**
 * A zen mode sound file on the earphones: its id, name and whether it is intact.
 */
public class ZenModeFileInformation {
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
}

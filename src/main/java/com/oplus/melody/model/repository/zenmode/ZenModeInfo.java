/*
 * Plain holder with getters and setters and no checks. A new instance has file id 0, a null name
 * and mFileWell false until the setters run, so it can't be told apart from a reported file with
 * id 0 and no name.
 */
package com.oplus.melody.model.repository.zenmode;

import app.config2.ObjectCopier;

/**
 * The zen mode sound file that the earphone reports it holds: its id, its name and whether the
 * file is intact.
 */
public class ZenModeInfo extends ObjectCopier {
    private int mFileId;
    private String mFileName;
    private boolean mFileWell;

    public int getFileId() {
        return this.mFileId;
    }

    public void setFileId(int fileId) {
        this.mFileId = fileId;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public boolean isFileWell() {
        return this.mFileWell;
    }

    public void setFileWell(boolean fileWell) {
        this.mFileWell = fileWell;
    }
}

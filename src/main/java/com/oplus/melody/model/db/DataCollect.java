/*
 * Plain mutable record with a getter and a setter per column. Nothing is validated, so any type,
 * time or content is stored as given.
 */
package com.oplus.melody.model.db;

import app.config2.ObjectCopier;

/**
 * One row of data_collect: a usage record with its type, time and content. An id of 0 lets SQLite
 * assign a new one.
 */
public class DataCollect extends ObjectCopier {
    private int id;
    private int mDataType;
    private long mTime;
    private int mDataContentType;
    /**
     * May be null; nothing here checks it.
     */
    private String mDataContent;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMDataType() {
        return this.mDataType;
    }

    public void setMDataType(int dataType) {
        this.mDataType = dataType;
    }

    public long getMTime() {
        return this.mTime;
    }

    public void setMTime(long time) {
        this.mTime = time;
    }

    public int getMDataContentType() {
        return this.mDataContentType;
    }

    public void setMDataContentType(int dataContentType) {
        this.mDataContentType = dataContentType;
    }

    public String getMDataContent() {
        return this.mDataContent;
    }

    public void setMDataContent(String dataContent) {
        this.mDataContent = dataContent;
    }
}

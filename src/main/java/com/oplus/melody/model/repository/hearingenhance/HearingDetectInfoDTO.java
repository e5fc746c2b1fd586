/*
 * One tested point of a hearing test, with three integer fields and a toString for logs.
 */
package com.oplus.melody.model.repository.hearingenhance;

import app.config2.ObjectCopier;

/**
 * One node of a hearing test: which ear (device type), which tone (type) and the level heard.
 */
public class HearingDetectInfoDTO extends ObjectCopier {
    /**
     * writePoints in HearingEnhancementConstants sends each of the three fields as a single byte,
     * so only the low 8 bits reach the earphone. For example, a dB value of -10 goes out as 0xF6.
     */
    private int mDeviceType;
    private int mType;
    private int mDbValue;

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getDbValue() {
        return this.mDbValue;
    }

    public void setDbValue(int dbValue) {
        this.mDbValue = dbValue;
    }

    @Override
    public String toString() {
        return "HearingDetectInfoDTO{deviceType=" + mDeviceType + ", type=" + mType + ", dbValue=" + mDbValue + "}";
    }
}

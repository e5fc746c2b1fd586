/*
 * Mutable holder of a type int and an on/off flag per mode number.
 */
package com.oplus.melody.model.repository.earphone;

import android.util.SparseBooleanArray;

import app.config2.ObjectCopier;

public class NoiseReductionSettings extends ObjectCopier {

    private final SparseBooleanArray mOpenNoiseReductionMode = new SparseBooleanArray();
    private int mType;

    public int getType() {
        return this.mType;
    }

    /**
     * Modes never set read as false; setting a mode again overwrites its earlier value.
     */
    public boolean isNoiseReductionModeOpened(int mode) {
        return this.mOpenNoiseReductionMode.get(mode, false);
    }

    public void setCurrentNoiseReductionModeValue(int mode, boolean opened) {
        this.mOpenNoiseReductionMode.put(mode, opened);
    }

    public void setType(int type) {
        this.mType = type;
    }

    public NoiseReductionSettings() {
    }
}

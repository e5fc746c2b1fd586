/*
 * Holds the earphone's noise-reduction report and turns its list of supported modes into an int
 * bit mask. Checking support for a mode is then a single bit test by protocol index: the
 * boolean-array setter builds the mask and isSupportNoiseReductionModeValue reads it.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;

/**
 * Noise-reduction state reported by the earphone: the current action, type and level, and the
 * modes it supports as a bit mask indexed by the mode's protocol index.
 */
public class NoiseReductionInfoDTO extends ObjectCopier {
    private int mAction;
    private int mType;
    private int mLevel;
    private int mSupportNoiseReductionMode;

    public int getAction() {
        return this.mAction;
    }

    public void setAction(int action) {
        this.mAction = action;
    }

    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getLevel() {
        return this.mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public int getSupportNoiseReductionMode() {
        return this.mSupportNoiseReductionMode;
    }

    public void setSupportNoiseReductionMode(int supportNoiseReductionMode) {
        this.mSupportNoiseReductionMode = supportNoiseReductionMode;
    }

    /** The earphone's report: mode i is supported when modes[i] is true (bit i of the mask). */
    public void setSupportNoiseReductionMode(boolean[] modes) {
        int mask = 0;
        // Only the first 32 entries fit in an int, and a null array gives mask 0. For example,
        // {false, true, true} sets bits 1 and 2, giving mask 6.
        for (int i = 0; modes != null && i < modes.length && i < 32; i++) {
            if (modes[i]) {
                mask |= 1 << i;
            }
        }
        this.mSupportNoiseReductionMode = mask;
    }

    /**
     * True when the earphone reported which modes it supports.
     */
    public boolean isNoiseReductionModeInfo() {
        // A report in which every mode is false also leaves the mask at 0, so it reads the same as
        // no report.
        return this.mSupportNoiseReductionMode != 0;
    }

    public boolean isSupportNoiseReductionModeValue(int protocolIndex) {
        // The range check matters because Java takes int shift counts modulo 32, so 1 << 32 would
        // test bit 0. With mask 6, index 2 gives true and index 0 gives false.
        return protocolIndex >= 0 && protocolIndex < 32 && (this.mSupportNoiseReductionMode & (1 << protocolIndex)) != 0;
    }
}

/*
 * Holds a snapshot of the three bass engine numbers copied from a BassEngineInfo and exposes them
 * only through getters. The no-argument constructor, like a null info, leaves all three at 0.
 */
package app.equalizer;

import app.config2.ObjectCopier;

import com.oplus.melody.btsdk.protocol.commands.BassEngineInfo;

/**
 * The earphone's bass engine range and its current level, as the equalizer page shows them.
 */
public class BassEngineValue extends ObjectCopier {
    /**
     * Kept exactly as copied; nothing here checks that the minimum is at most the current level,
     * or the current level at most the maximum.
     */
    private int mMinValue;
    private int mMaxValue;
    private int mCurrentValue;

    public BassEngineValue() {
    }

    /** Copies what the earphone reported; a missing report gives 0 for all three. */
    public BassEngineValue(BassEngineInfo info) {
        if (info != null) {
            this.mMinValue = info.getMinValue();
            this.mMaxValue = info.getMaxValue();
            this.mCurrentValue = info.getCurrentValue();
        }
    }

    public int getMinValue() {
        return this.mMinValue;
    }

    public int getMaxValue() {
        return this.mMaxValue;
    }

    public int getCurrentValue() {
        return this.mCurrentValue;
    }
}

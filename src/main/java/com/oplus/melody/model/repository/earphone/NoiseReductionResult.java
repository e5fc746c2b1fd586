/*
 * Pairs an existence result with a noise reduction result. Both are plain ints that stay 0 until
 * set, with no checks beyond the ObjectCopier base class.
 */
package com.oplus.melody.model.repository.earphone;

import app.config2.ObjectCopier;

public class NoiseReductionResult extends ObjectCopier {
    private int mExistResult;
    private int mNoiseReductionResult;

    public NoiseReductionResult() {
    }

    public int getExistResult() {
        return this.mExistResult;
    }

    public int getNoiseReductionResult() {
        return this.mNoiseReductionResult;
    }

    public void setExistResult(int existResult) {
        this.mExistResult = existResult;
    }

    public void setNoiseReductionResult(int noiseReductionResult) {
        this.mNoiseReductionResult = noiseReductionResult;
    }
}

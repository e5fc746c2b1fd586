/*
 * A saved hearing profile's data, held only by getters and setters with no checks. Every list and
 * the byte array stay null until set. HearingEnhancementConstants fills parts of it on a
 * HearingEnhancementEntity, creating a new instance when the entity has none.
 */
package com.oplus.melody.model.repository.hearingenhance;

import app.config2.ObjectCopier;

import java.util.List;

/**
 * A saved hearing profile: the per-node test results, the left and right curves (plain and from the
 * ear scan), the raw ear-scan data and how the profile is applied. Stored as JSON in the data column
 * of hearing_enhancement.
 */
public class HearingEnhanceDataDTO extends ObjectCopier {
    private int mEnhanceType;
    private int mFreqType;
    private int mSamplingFrequency;
    /**
     * Set by applyEarRestoreData from the first byte of a type-1 restore record, read unsigned, so
     * it is always 0 to 255.
     */
    private int mRestoreDesId;
    private String mRecordName;
    /**
     * applyDetectResult stores a new ArrayList copy here, so later changes to the caller's list do
     * not reach the profile.
     */
    private List<HearingDetectInfoDTO> mHearingEnhancementList;
    private List<Float> mFrequencyLeftCurveData;
    private List<Float> mFrequencyRightCurveData;
    private List<Float> mEarScanFrequencyLeftCurveData;
    private List<Float> mEarScanFrequencyRightCurveData;
    /**
     * Returned as is by HearingEnhancementConstants.getEarData for the profile cached under the
     * uid; no copy is made.
     */
    private byte[] mEarScanData;

    public int getEnhanceType() {
        return this.mEnhanceType;
    }

    public void setEnhanceType(int enhanceType) {
        this.mEnhanceType = enhanceType;
    }

    public int getFreqType() {
        return this.mFreqType;
    }

    public void setFreqType(int freqType) {
        this.mFreqType = freqType;
    }

    public int getSamplingFrequency() {
        return this.mSamplingFrequency;
    }

    public void setSamplingFrequency(int samplingFrequency) {
        this.mSamplingFrequency = samplingFrequency;
    }

    public int getRestoreDesId() {
        return this.mRestoreDesId;
    }

    public void setRestoreDesId(int restoreDesId) {
        this.mRestoreDesId = restoreDesId;
    }

    public String getRecordName() {
        return this.mRecordName;
    }

    public void setRecordName(String recordName) {
        this.mRecordName = recordName;
    }

    public List<HearingDetectInfoDTO> getHearingEnhancementList() {
        return this.mHearingEnhancementList;
    }

    public void setHearingEnhancementList(List<HearingDetectInfoDTO> hearingEnhancementList) {
        this.mHearingEnhancementList = hearingEnhancementList;
    }

    public List<Float> getFrequencyLeftCurveData() {
        return this.mFrequencyLeftCurveData;
    }

    public void setFrequencyLeftCurveData(List<Float> frequencyLeftCurveData) {
        this.mFrequencyLeftCurveData = frequencyLeftCurveData;
    }

    public List<Float> getFrequencyRightCurveData() {
        return this.mFrequencyRightCurveData;
    }

    public void setFrequencyRightCurveData(List<Float> frequencyRightCurveData) {
        this.mFrequencyRightCurveData = frequencyRightCurveData;
    }

    public List<Float> getEarScanFrequencyLeftCurveData() {
        return this.mEarScanFrequencyLeftCurveData;
    }

    public void setEarScanFrequencyLeftCurveData(List<Float> earScanFrequencyLeftCurveData) {
        this.mEarScanFrequencyLeftCurveData = earScanFrequencyLeftCurveData;
    }

    public List<Float> getEarScanFrequencyRightCurveData() {
        return this.mEarScanFrequencyRightCurveData;
    }

    public void setEarScanFrequencyRightCurveData(List<Float> earScanFrequencyRightCurveData) {
        this.mEarScanFrequencyRightCurveData = earScanFrequencyRightCurveData;
    }

    public byte[] getEarScanData() {
        return this.mEarScanData;
    }

    public void setEarScanData(byte[] earScanData) {
        this.mEarScanData = earScanData;
    }
}

package com.oplus.melody.model.repository.earphone;

/**
 * The main-process repository's working record of one earphone: everything an EarphoneDTO
 * publishes, plus link details that are kept but not published.
 */
public class EarphoneState extends EarphoneDTO {
    private boolean mBothHfpAndA2dpConnected;
    private int mRenmeZoConnectionState;
    private NoiseReductionInfoDTO mSupportNoiseReductionInfo;

    public boolean getBothHfpAndA2dpConnected() {
        return this.mBothHfpAndA2dpConnected;
    }

    public void setBothHfpAndA2dpConnected(boolean bothHfpAndA2dpConnected) {
        this.mBothHfpAndA2dpConnected = bothHfpAndA2dpConnected;
    }

    public int getRenmeZoConnectionState() {
        return this.mRenmeZoConnectionState;
    }

    public void setRenmeZoConnectionState(int renmeZoConnectionState) {
        this.mRenmeZoConnectionState = renmeZoConnectionState;
    }

    public NoiseReductionInfoDTO getSupportNoiseReductionInfo() {
        return this.mSupportNoiseReductionInfo;
    }

    public void setSupportNoiseReductionInfo(NoiseReductionInfoDTO supportNoiseReductionInfo) {
        this.mSupportNoiseReductionInfo = supportNoiseReductionInfo;
    }
}

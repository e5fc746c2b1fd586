/*
 * A plain status holder with no checks. The same type carries both ear-scan and hearing-test
 * progress, and mHearingType tells the two apart.
 */
package com.oplus.melody.model.repository.hearingenhance;

import app.config2.ObjectCopier;

/**
 * A hearing type's progress as the earphone reports it (an ear scan, a hearing test or an ear
 * restore): the earphone, the hearing type and the status code.
 */
public class EarScanStatusDTO extends ObjectCopier {
    private String mAddress;
    /**
     * HearingEnhancementConstants publishes this type on separate ear-scan and hearing-status
     * presenters. Readers pick the presenter and can still check this field.
     */
    private int mHearingType;
    private int mStatus;

    public String getAddress() {
        return this.mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public int getHearingType() {
        return this.mHearingType;
    }

    public void setHearingType(int hearingType) {
        this.mHearingType = hearingType;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }
}

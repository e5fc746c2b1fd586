package com.oplus.melody.model.db;

import app.config2.ObjectCopier;

import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

/**
 * One row of hearing_enhancement: a saved hearing profile of one earphone, keyed by its uid.
 */
public class HearingEnhancementEntity extends ObjectCopier {
    private String mUid;
    private String mName;
    private String mAddress;
    private HearingEnhanceDataDTO mData;
    private long mCreateTime;
    private String mLocalIndex;

    public String getUid() {
        return this.mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public HearingEnhanceDataDTO getData() {
        return this.mData;
    }

    public void setData(HearingEnhanceDataDTO data) {
        this.mData = data;
    }

    public long getCreateTime() {
        return this.mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public String getLocalIndex() {
        return this.mLocalIndex;
    }

    public void setLocalIndex(String localIndex) {
        this.mLocalIndex = localIndex;
    }
}

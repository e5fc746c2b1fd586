/*
 * Captures an earphone's MAC address, and whether its high tone quality status equals 1, at
 * construction. Later changes to the DTO do not reach the snapshot.
 */
package app.state;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import app.config2.ObjectCopier;

/**
 * 耳机数据快照，保存指定耳机的地址和高音质状态
 */
public class EarphoneSnapshot extends ObjectCopier {
    private final String mAddress;
    private final boolean mHiResOn;

    public EarphoneSnapshot(EarphoneDTO earphoneDTO) {
        this.mAddress = earphoneDTO.getMacAddress();
        this.mHiResOn = earphoneDTO.getHighToneQualityStatus() == 1;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public boolean isHighToneQualityOn() {
        return this.mHiResOn;
    }
}

/*
 * Holds an unchanging snapshot of an earphone's MAC address and whether its personal noise status
 * is on, both read once from an EarphoneDTO.
 */
package app.earphone2;

import app.config2.ObjectCopier;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

public class PersonalNoiseState extends ObjectCopier {

    private final String mAddress;
    private final boolean mPersonalNoiseStatusOn;

    public PersonalNoiseState(EarphoneDTO earphoneDTO) {
        mAddress = earphoneDTO.getMacAddress();
        // Only a status of exactly 1 counts as on. 0 and every other value mean off.
        mPersonalNoiseStatusOn = earphoneDTO.getPersonalNoiseStatus() == 1;
    }

    public String getAddress() {
        return mAddress;
    }

    public boolean isPersonalNoiseStatusOn() {
        return mPersonalNoiseStatusOn;
    }

}

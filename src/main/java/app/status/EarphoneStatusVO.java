/*
 * Holds a fixed reference to the DTO given at construction. A null DTO is accepted and stored as
 * is.
 */
package app.status;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

/**
 * The earphone status that ConfigConstants.EARPHONE_STATUS maps an earphone to (the find-device screen observes it). Callers only build it from the earphone DTO; no member of it is read yet, so it
 * keeps the DTO it was made from.
 */
public class EarphoneStatusVO {
    public final EarphoneDTO earphone;

    public EarphoneStatusVO(EarphoneDTO earphoneDTO) {
        this.earphone = earphoneDTO;
    }
}

/*
 * Holds the DTO in a public final field set once in the constructor; a null DTO is stored as it
 * is, with no check.
 */
package app.overview;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

/**
 * The earphone overview that EarphoneFunction.EARPHONE_OVERVIEW maps an earphone to. Callers only build it from the earphone DTO; no member of it is read yet, so it
 * keeps the DTO it was made from.
 */
public class EarphoneOverviewVO {
    public final EarphoneDTO earphone;

    public EarphoneOverviewVO(EarphoneDTO earphoneDTO) {
        this.earphone = earphoneDTO;
    }
}

/*
 * Keeps the given EarphoneDTO in a final field with no check, so a null DTO is stored as is.
 */
package app.summary;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

/**
 * The earphone summary that EarphoneFunction.EARPHONE_SUMMARY maps an earphone to. Callers only build it from the earphone DTO; no member of it is read yet, so it
 * keeps the DTO it was made from.
 */
public class EarphoneSummaryVO {
    public final EarphoneDTO earphone;

    public EarphoneSummaryVO(EarphoneDTO earphoneDTO) {
        this.earphone = earphoneDTO;
    }
}

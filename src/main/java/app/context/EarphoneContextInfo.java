/*
 * Holds one earphone's data object as that earphone's context; the constructor sets it once and
 * nothing can change it afterwards.
 */
package app.context;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

/**
 * The earphone context that ConfigConstants.CONTEXT_INFO maps an earphone to. Callers only build it from the earphone DTO; no member of it is read yet, so it
 * keeps the DTO it was made from.
 */
public class EarphoneContextInfo {
    public final EarphoneDTO earphone;

    public EarphoneContextInfo(EarphoneDTO earphoneDTO) {
        this.earphone = earphoneDTO;
    }
}

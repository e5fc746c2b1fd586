/*
 * Wraps one earphone DTO in a holder whose reference is fixed at construction; a null is stored as
 * given.
 */
package formatting;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

/**
 * The earphone view data that DtoMapper.MAPPER_24 maps an earphone to. Callers only build it from the earphone DTO; no member of it is read yet, so it
 * keeps the DTO it was made from.
 */
public class EarphoneViewData {
    public final EarphoneDTO earphone;

    public EarphoneViewData(EarphoneDTO earphoneDTO) {
        this.earphone = earphoneDTO;
    }
}

/*
 * Wraps one EarphoneDTO in an immutable holder; the reference is kept as given, null included.
 */
package obtatix;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

/**
 * The dress-series detail state that DtoMapper.MAPPER_16 maps an earphone to: the earphone DTO it
 * was made from (its callers read no member of it).
 */
public class SeriesDetailUiState {
    public final EarphoneDTO earphone;

    public SeriesDetailUiState(EarphoneDTO earphoneDTO) {
        this.earphone = earphoneDTO;
    }
}

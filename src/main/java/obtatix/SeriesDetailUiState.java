package obtatix;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

/**
 * The dress-series detail state that DtoMapper.MAPPER_16 maps an earphone to. Callers only build it from the earphone DTO; no member of it is read yet, so it
 * keeps the DTO it was made from.
 */
public class SeriesDetailUiState {
    public final EarphoneDTO earphone;

    public SeriesDetailUiState(EarphoneDTO earphoneDTO) {
        this.earphone = earphoneDTO;
    }
}

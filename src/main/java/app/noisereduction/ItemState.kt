package app.noisereduction

import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * Noise-reduction state that the mode items bind; DtoMapper selector 15 makes it from the
 * earphone record.
 */
class ItemState(dto: EarphoneDTO) {
    /** Protocol index of the current noise-reduction mode. */
    val currentModeIndex: Int = dto.noiseReductionModeIndex
}

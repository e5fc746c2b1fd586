/*
 * Fits anywhere an androidx Function is taken, such as Transformations.map. A null earphone also
 * reads 0, so an absent record looks the same as an unsupported one.
 */
package app.earphone.task

import androidx.arch.core.util.Function
import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * Maps an earphone to its connection state (2 connected) for data collection; an earphone that
 * does not support collection always reads 0, so it is never scheduled.
 */
class EarphoneStateMapper(private val isSupported: Boolean) : Function<EarphoneDTO?, Int> {
    override fun apply(input: EarphoneDTO?): Int = if (isSupported && input != null) input.connectionState else 0
}

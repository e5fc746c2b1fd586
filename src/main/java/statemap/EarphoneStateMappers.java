/*
 * Wraps two EarphoneDTO getters as shared androidx Function constants, so a screen can map a whole
 * DTO down to the switch status or the capability list.
 */
package statemap;

import androidx.arch.core.util.Function;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.List;

/** Views of an EarphoneDTO that the multi-device connection screen follows. */
public final class EarphoneStateMappers {
    /** The multi-device connection switch status (1 is on). */
    public static final Function<EarphoneDTO, Integer> obveToState = EarphoneDTO::getObveToSwitchStatus;

    /** The capabilities that the earphones report. */
    public static final Function<EarphoneDTO, List<Integer>> features = EarphoneDTO::getEarCapability;

    private EarphoneStateMappers() {
    }
}

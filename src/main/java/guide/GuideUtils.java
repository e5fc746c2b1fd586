/*
 * Answers a device check by looking the address up in the earphone repository and asking the
 * earphone helper about the result.
 */
package guide;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

/**
 * Checks of the guide screens.
 */
public final class GuideUtils {
    private GuideUtils() {
    }

    /**
     * Whether the earphones at the address take the multi-connection intro that the guide
     * entrance opens: they must be known and report multi-device connection support.
     */
    public static boolean isSupportedDevice(String address) {
        // A null address skips the lookup; it and an unknown address both give false.
        EarphoneDTO earphone = address == null ? null : EarphoneRepository.getInstance().getEarphone(address);
        return earphone != null && EarphoneHelper.isSupportObveTo(earphone);
    }
}

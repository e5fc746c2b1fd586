/*
 * Handles the result of the set-game-equalizer command. A status of 0 counts as success and
 * records a function-click tracking event with the product id, the address, the earphone's
 * version, the fixed code 40 and the new state as "1" or "0". Any other status is only logged.
 */
package app.melody.equalizer;

import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import app.track.AppTrackHelper;
import app.utils.Logger2;

import java.util.function.Consumer;

public class GameEqEnableConsumer implements Consumer {
    public final CustomEqFragment fragment;
    public final boolean enabled;

    public GameEqEnableConsumer(CustomEqFragment customEqFragment, boolean enabled) {
        this.fragment = customEqFragment;
        this.enabled = enabled;
    }

    @Override // java.util.function.Consumer
    public void accept(Object obj) {
        // The object passed in must be a SetCommandResult, or the cast throws.
        if (((SetCommandResult) obj).getSetCommandStatus() == 0) {
            Logger2.i("CustomEqFragment", "setGameEqualizerEnable succeed ");
            CustomEqFragment fragment = this.fragment;
            String productId = fragment.productId;
            String address = fragment.macAddress;
            AppTrackHelper.trackFunClick(productId, address,
                    EarphoneHelper.getVersion(EarphoneRepository.getInstance().getEarphone(address)), 40,
                    String.valueOf(this.enabled ? 1 : 0));
        } else {
            Logger2.i("CustomEqFragment", "setGameEqualizerEnable failed ");
        }
    }
}

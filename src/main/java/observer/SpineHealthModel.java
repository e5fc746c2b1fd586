/*
 * Answers queries about the active earphone by reading the repository's LiveData value at call
 * time, with no observer attached. Each query first calls isHeadsetActive, which needs the
 * LiveData, its value, and a connection state of 2.
 */
package observer;

import androidx.lifecycle.LiveData;

import app.config2.ProductInfo;

import app.utils.Logger2;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import melody.whitelist.WhiteListRepository;

public class SpineHealthModel {
    public static SpineHealthModel instance;

    public final LiveData<EarphoneDTO> earphoneLiveData;

    public SpineHealthModel() {
        // The LiveData is fetched once; its getValue stays null until the repository sets a value,
        // which makes every query report no active headset.
        this.earphoneLiveData = EarphoneRepository.getInstance().observeActiveEarphone();
    }

    public String getAddress() {
        if (!isHeadsetActive()) {
            Logger2.e("SpineHealthModel", "do not have active headset");
            return null;
        }
        return this.earphoneLiveData.getValue().getMacAddress();
    }

    public EarphoneDTO getActiveHeadset() {
        if (!isHeadsetActive()) {
            Logger2.e("SpineHealthModel", "do not have active headset");
            return null;
        }
        return this.earphoneLiveData.getValue();
    }

    /**
     * Returns 1 when supported, 2 when no headset is active, 3 when the product is not
     * whitelisted for spine health, 4 when whitelisted but the headset lacks the capability.
     */
    public int getSpineHealthState() {
        boolean z;
        WhiteListRepository whiteListRepository = WhiteListRepository.getInstance();
        String str = null;
        String productId;
        // When inactive, the product id and the name both stay null, and the whitelist lookup
        // still runs with those nulls before the method returns 2.
        if (!isHeadsetActive()) {
            Logger2.e("SpineHealthModel", "do not have active headset");
            productId = null;
        } else {
            productId = this.earphoneLiveData.getValue().getProductId();
        }
        if (!isHeadsetActive()) {
            Logger2.e("SpineHealthModel", "do not have active headset");
        } else {
            str = this.earphoneLiveData.getValue().getName();
        }
        ProductInfo byModelAndName = whiteListRepository.getByModelAndName(productId, str);
        boolean z2 = false;
        // Whitelisted only when the product info, its function block, and a spine health flag of
        // exactly 1 are all present.
        if (byModelAndName != null && byModelAndName.getFunction() != null && byModelAndName.getFunction().getSpineHealth() == 1) {
            z = true;
        } else {
            z = false;
        }
        // Checked before the capability so an inactive headset yields 2 whatever the whitelist
        // says.
        if (!isHeadsetActive()) {
            return 2;
        }
        if (EarphoneHelper.hasCapability(this.earphoneLiveData.getValue().getEarCapability(), 294)) {
            z2 = true;
        }
        // For example, whitelisted but missing capability 294 gives 4, and not whitelisted gives 3
        // whether or not the capability is present.
        if (z && z2) {
            return 1;
        }
        if (!z) {
            return 3;
        }
        return 4;
    }

    public boolean isHeadsetActive() {
        return this.earphoneLiveData != null && this.earphoneLiveData.getValue() != null && this.earphoneLiveData.getValue().getConnectionState() == 2;
    }
}

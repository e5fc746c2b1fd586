package com.oplus.melody.component.discovery;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.track.AppTrackHelper;
import app.utils.Logger2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import app.dranebex.TipCleanRepositoryHolder;

class DiscoveryDialogActivity$ConnectedViewState$1 implements DefaultLifecycleObserver {
    public final EarphoneVO val$earphone;

    public DiscoveryDialogActivity$ConnectedViewState$1(DiscoveryDialogActivity.ConnectedViewState connectedViewState, EarphoneVO earphoneVO) {
        this.val$earphone = earphoneVO;
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        Logger2.debug("DiscoveryDialogActivity", "lifecycle onStop");
        // The tip is cleared on every stop, even when the repository no longer holds the earphone.
        TipCleanRepositoryHolder.Companion.getInstance().completeTipClean(this.val$earphone.getId());
        EarphoneDTO earphone = EarphoneRepository.getInstance().getEarphone(this.val$earphone.getId());
        // Tracking needs the stored DTO for product id, MAC and type, so it is skipped when the
        // earphone is gone.
        if (earphone != null) {
            AppTrackHelper.trackDraneBex(earphone.getProductId(), earphone.getMacAddress(), EarphoneHelper.getVersion(earphone), 1, 2);
        }
    }
}

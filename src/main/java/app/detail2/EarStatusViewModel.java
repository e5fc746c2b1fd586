/*
 * View model that exposes one earphone's ear status as LiveData, derived from the repository's
 * earphone stream for a given MAC address.
 */
package app.detail2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import activity.BaseViewModel;
import app.task.ConfigConstants;
import app.network2.ControlPresenter;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenZipConfig;

public class EarStatusViewModel extends BaseViewModel {
    public ZenZipConfig zenZipConfig;

    public EarStatusViewModel() {
        super();
        new ControlPresenter<>();
    }

    public LiveData<EarStatusDTO> observeEarStatus(String macAddress) {
        // Filtering both before and after the map means neither a repeated earphone value nor an
        // unchanged mapped status reaches observers.
        return Transformations.distinctUntilChanged(Transformations.map(
                Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(macAddress)),
                ConfigConstants.EAR_STATUS
        ));
    }
}

package app.melody.equalizer;

import androidx.lifecycle.ViewModel;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

/**
 * View model of the equalizer screen's bass engine section; the screen observes the earphone's
 * equalizer settings and EQ mode for its address while it lives.
 */
public class BassEngineViewModel extends ViewModel {

    public EarphoneDTO getEarphone(String address) {
        return EarphoneRepository.getInstance().getEarphone(address);
    }
}

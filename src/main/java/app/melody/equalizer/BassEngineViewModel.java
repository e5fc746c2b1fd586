/*
 * View model that reads earphone data from repository singletons on demand and holds one optional
 * callback for text results; it keeps no data of its own.
 */
package app.melody.equalizer;

import java.util.List;

import androidx.lifecycle.ViewModel;

import app.equalizer.BassEngineValue;
import app.equalizer.EqRepository;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

/**
 * View model of the equalizer screen's bass engine section; the screen observes the earphone's
 * equalizer settings and EQ mode for its address while it lives.
 */
public class BassEngineViewModel extends ViewModel {

    /** Takes a text and the list of results found for it. */
    public interface ResultCallback {
        void onResult(String text, List<?> results);
    }

    /** Told of each text's results; may be null until a caller sets it. */
    public ResultCallback callback;

    public EarphoneDTO getEarphone(String address) {
        // The repository is asked on every call; nothing is cached in this view model.
        return EarphoneRepository.getInstance().getEarphone(address);
    }

    /** The earphone's current bass engine value, 0 before the earphone has reported one. */
    public int getBassEngineValue(String address) {
        // The mode LiveData's current value is read once without observing it, so callers must
        // call again to see a later value. A reported 0 looks the same as no value.
        BassEngineValue value = EqRepository.getInstance().getModeLiveData(address).getValue();
        return value == null ? 0 : value.getCurrentValue();
    }
}

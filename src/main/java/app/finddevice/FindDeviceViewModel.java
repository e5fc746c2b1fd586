/*
 * Holds the screen's device identity, the confirmation flag and a state LiveData that both
 * setState and updateState write. getToneState maps the repository's earphone LiveData to its
 * connection state and drops repeats.
 */
package app.finddevice;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.playtone.PlayToneStateMachine;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

/**
 * The find-device screen's earphone, its play-tone state machine (kept across configuration
 * changes) and the screen state: 2 connecting, 3 playing, 4 stopped with a known location, 5
 * stopped without one, 6 find mode failed, 8 stopped while worn or disconnected.
 */
public class FindDeviceViewModel extends ViewModel {
    public String address;
    public String productId;
    public String deviceName;
    public String title;
    /** The user confirmed playing although an earbud is worn. */
    public boolean dialogConfirmed;
    public PlayToneStateMachine playToneStateMachine;
    public final MutableLiveData<Integer> state = new MutableLiveData<>();

    /** From any thread: the value reaches observers on the main thread. */
    public void setState(int value) {
        this.state.postValue(value);
    }

    /** On the main thread. */
    public void updateState(int value) {
        // setValue delivers at once but must run on the main thread. A setState post still pending
        // when this runs is delivered afterwards and overwrites this value.
        this.state.setValue(value);
    }

    /** The earphone's connection state, which the play-tone state machine follows. */
    public LiveData<Integer> getToneState(String address) {
        // An earphone update that keeps the same connection Integer reaches no observer; each call
        // builds a new chain, so observers of separate calls do not share one.
        return Transformations.distinctUntilChanged(Transformations.map(
                EarphoneRepository.getInstance().getEarphoneLiveData(address), EarphoneDTO::getConnectionState));
    }

}

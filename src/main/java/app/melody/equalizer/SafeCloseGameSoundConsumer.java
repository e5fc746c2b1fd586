/*
 * Receives the result of closing game sound after an EQ preference click. Only a status of 0
 * selects the preference on the fragment and sets the switch to the stored value. The earphone
 * refresh for the device runs whatever the status, so the screen resyncs after a failure too.
 */
package app.melody.equalizer;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import app.utils.Logger2;

import java.util.function.Consumer;

public final class SafeCloseGameSoundConsumer implements Consumer {
    public final CustomEqFragment.GameSoundPreferenceHandler clickHandler;
    public final Preference preference;
    public final TwoStatePreference switchPreference;
    public final Object value;

    public SafeCloseGameSoundConsumer(CustomEqFragment.GameSoundPreferenceHandler gameSoundPreferenceHandler, Preference preference, TwoStatePreference twoStatePreference, Object obj) {
        this.clickHandler = gameSoundPreferenceHandler;
        this.preference = preference;
        this.switchPreference = twoStatePreference;
        this.value = obj;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        SetCommandResult result = (SetCommandResult) obj;
        Logger2.d("CustomEqFragment", "clickEqPreference safeCloseGameSound:" + result.getSetCommandStatus());
        if (result.getSetCommandStatus() == 0) {
            this.clickHandler.fragment.selectEqPreference(this.preference);
            // value must be a Boolean: another type makes the cast throw, and null throws on
            // unboxing.
            this.switchPreference.setChecked((Boolean) this.value);
        }
        EarphoneRepository.getInstance().refresh(this.clickHandler.fragment.macAddress);
    }
}

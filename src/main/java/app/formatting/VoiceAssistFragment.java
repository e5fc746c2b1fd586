/*
 * Shows two earphone switches for the device whose address comes in the "device_mac_info"
 * argument. A LiveData observer copies the earphone's reported states onto the switches, and
 * LiveData delivers only once the fragment is started. A user toggle sends setSwitchStatus with
 * feature 25 or 20, and the result is handled on the main-thread executor, while each chain also
 * gets its own failure handler.
 */
package app.formatting;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.garberex.appcompat.preference.COUIPreferenceFragment;
import com.ixlalor.twspods.R;
import com.oplus.melody.component.discovery.CallbackFunction;
import com.oplus.melody.component.discovery.ExceptionHandlerFunction;
import com.oplus.melody.model.db.MultiCaseConsumer;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.concurrent.CompletableFuture;

import app.executor.ThreadPools;

/**
 * The voice assistant settings of the earphone at the "device_mac_info" argument: the assistant
 * switch (the voice commands, feature switch 25) and the voice wake switch (feature switch 20).
 * Both show the state that the earphone reports; the command callbacks set a switch back when the
 * earphone refuses a change.
 */
public class VoiceAssistFragment extends COUIPreferenceFragment implements Preference.OnPreferenceChangeListener {
    public TwoStatePreference assistSwitch;
    public TwoStatePreference mVoiceWakeSwitch;
    public String macAddress;

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.melody_ui_voice_assist_preference);
        assistSwitch = findPreference("voice_assist_switch_key");
        mVoiceWakeSwitch = findPreference("voice_wake_switch_key");
        assistSwitch.setOnPreferenceChangeListener(this);
        mVoiceWakeSwitch.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requireArguments throws if the fragment was created without arguments.
        macAddress = requireArguments().getString("device_mac_info");
        EarphoneRepository.getInstance().getEarphoneLiveData(macAddress).observe(this, earphone -> {
            if (earphone != null) {
                // Only a value of 1 shows as on; any other value shows the switch off.
                assistSwitch.setChecked(earphone.getVoiceCommandStatus() == 1);
                mVoiceWakeSwitch.setChecked(earphone.getVoiceAssistStatus() == 1);
            }
        });
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Boolean enabled = (Boolean) newValue;
        // Only these two switches have this listener, so anything else is the voice wake switch.
        if (preference == assistSwitch) {
            ((CompletableFuture) EarphoneRepository.getInstance().setSwitchStatus(macAddress, 25, enabled))
                    .thenAcceptAsync(result -> {
                        // Any non-zero status puts the switch back. For example, turning it on and
                        // getting status 1 unchecks it again.
                        if (((SetCommandResult) result).getSetCommandStatus() != 0) {
                            assistSwitch.setChecked(!enabled);
                        }
                    }, ThreadPools.MainAndSerialExecutors.mainThreadExecutor)
                    .exceptionally(new CallbackFunction(this, enabled, 5));
        } else {
            EarphoneRepository.getInstance().setSwitchStatus(macAddress, 20, enabled)
                    .thenAcceptAsync(new MultiCaseConsumer(this, enabled, 3), ThreadPools.MainAndSerialExecutors.mainThreadExecutor)
                    .exceptionally(new ExceptionHandlerFunction(this, enabled, 6));
        }
        // Returning true flips the switch at once, before the earphone answers; a refusal reverts
        // it later.
        return true;
    }
}

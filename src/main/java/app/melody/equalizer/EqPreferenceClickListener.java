/*
 * Handles a dialog button click for a pending EQ preference change. It asks the game EQ view model
 * to close game sound for the device, and when that future completes, SafeCloseGameSoundConsumer
 * applies the preference and switch state it was given. The dialog is dismissed at once, without
 * waiting for the result.
 */
package app.melody.equalizer;

import android.content.DialogInterface;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.common3.ByteUtil;

public final class EqPreferenceClickListener implements DialogInterface.OnClickListener {
    public final CustomEqFragment.GameSoundPreferenceHandler clickHandler;
    public final Preference preference;
    public final TwoStatePreference switchPreference;
    public final Object value;

    public EqPreferenceClickListener(CustomEqFragment.GameSoundPreferenceHandler gameSoundPreferenceHandler, Preference preference, TwoStatePreference twoStatePreference, Object obj) {
        this.clickHandler = gameSoundPreferenceHandler;
        this.preference = preference;
        this.switchPreference = twoStatePreference;
        this.value = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        CustomEqFragment.GameSoundPreferenceHandler handler = this.clickHandler;
        // A click that ByteUtil treats as too fast does nothing, and the dialog then stays open.
        if (!ByteUtil.isFastClick()) {
            CustomEqFragment fragment = handler.fragment;
            // Passes the fragment's bassEngineReady flag with the device address and hands the
            // same preference, switch and value on to the consumer.
            fragment.gameEqViewModel.safeCloseGameSound(fragment.macAddress, fragment.bassEngineReady)
                    .thenAccept(new SafeCloseGameSoundConsumer(handler, this.preference, this.switchPreference, this.value));
            dialogInterface.dismiss();
        }
    }
}

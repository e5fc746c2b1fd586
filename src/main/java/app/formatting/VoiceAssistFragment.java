package app.formatting;

import androidx.fragment.app.Fragment;
import androidx.preference.TwoStatePreference;

/**
 * The voice assistant settings: the assistant switch and the voice wake switch, which the
 * command callbacks set back when the earphone refuses a change.
 */
public class VoiceAssistFragment extends Fragment {
    public TwoStatePreference assistSwitch;
    public TwoStatePreference mVoiceWakeSwitch;
}

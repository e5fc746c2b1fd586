package app.formatting;

import androidx.fragment.app.Fragment;

/**
 * The voice command list of the voice assistant: one row per command, with its quoted words and
 * what it does (built by {@link ValueCollector}, shown by {@link VoiceOrderAdapter}).
 */
public class VoiceCommandFragment extends Fragment {
}

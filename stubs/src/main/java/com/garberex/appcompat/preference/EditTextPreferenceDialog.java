package com.garberex.appcompat.preference;

import androidx.preference.EditTextPreferenceDialogFragmentCompat;

/** Stand-in for the vendor UI library's dialog of {@link COUIEditTextPreference}. */
public class EditTextPreferenceDialog extends EditTextPreferenceDialogFragmentCompat {
}

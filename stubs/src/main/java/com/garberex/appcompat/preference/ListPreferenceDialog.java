package com.garberex.appcompat.preference;

import androidx.preference.ListPreferenceDialogFragmentCompat;

/** Stand-in for the vendor UI library's dialog of {@link COUIListPreference}. */
public class ListPreferenceDialog extends ListPreferenceDialogFragmentCompat {
}

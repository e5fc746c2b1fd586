package com.garberex.appcompat.preference;

import androidx.preference.MultiSelectListPreferenceDialogFragmentCompat;

/** Stand-in for the vendor UI library's dialog of {@link COUIMultiSelectListPreference}. */
public class MultiSelectListPreferenceDialog extends MultiSelectListPreferenceDialogFragmentCompat {
}

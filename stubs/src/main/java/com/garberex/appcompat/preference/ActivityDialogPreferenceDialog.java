package com.garberex.appcompat.preference;

/** Stand-in for the vendor UI library's dialog of {@link COUIActivityDialogPreference}: a bottom sheet. */
public class ActivityDialogPreferenceDialog extends BottomSheetPreferenceDialog {
}

/*
 * Hosts a preference list in a COUIRecyclerView and keeps one PreferenceOffsetDecoration on it,
 * built for the current preference screen. setPreferenceScreen replaces the decoration whenever
 * the screen changes. onViewCreated re-adds the decoration once the list exists, and onDestroyView
 * clears the decoration's screen so that the next onViewCreated builds a fresh one. Preference
 * dialogs are sent to custom dialog fragments chosen by preference type, each given the preference
 * key in its arguments.
 */
package com.garberex.appcompat.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class COUIPreferenceFragment extends PreferenceFragmentCompat {
    /**
     * Shared by setPreferenceScreen, onViewCreated and onDestroyView; it stays null until a screen
     * is first set.
     */
    public PreferenceOffsetDecoration decoration;
    /**
     * When false, the decoration is still created and tracked but is never added to the list.
     */
    public boolean decorationEnabled = true;

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater2, ViewGroup parent2, Bundle savedInstanceState) {
        // The layout root must be a COUIRecyclerView, or this cast throws ClassCastException.
        COUIRecyclerView recyclerView = (COUIRecyclerView) inflater2.inflate(com.ixlalor.twspods.R.layout.coui_preference_recyclerview, parent2, false);
        recyclerView.setEnablePointerDownAction(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setForceDarkAllowed(false);
        return recyclerView;
    }

    @Override
    public void setPreferenceScreen(PreferenceScreen screen) {
        // Setting the same screen again returns early, so the existing decoration is kept rather
        // than rebuilt.
        if (screen == getPreferenceScreen()) {
            return;
        }
        super.setPreferenceScreen(screen);
        PreferenceOffsetDecoration preferenceOffsetDecoration = this.decoration;
        if (preferenceOffsetDecoration != null) {
            // The list can be null before the view exists; the new decoration is then attached
            // later by onViewCreated.
            RecyclerView recyclerView = getListView();
            if (recyclerView != null) {
                recyclerView.removeItemDecoration(preferenceOffsetDecoration);
            }
        }
        // A new decoration is built for every new screen, even a null one, which makes its offsets
        // 0 and its flag false.
        this.decoration = new PreferenceOffsetDecoration(requireContext(), screen);
        RecyclerView recyclerView2 = getListView();
        if (recyclerView2 != null && this.decorationEnabled) {
            recyclerView2.addItemDecoration(this.decoration);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Drop the default divider and its height; the decoration belongs to this fragment's list.
        setDivider(null);
        // Zeroing the divider height makes the default divider
        // take no space in the list.
        setDividerHeight(0);
        return v;
    }

    @Override
    public void onDestroyView() {
        PreferenceOffsetDecoration preferenceOffsetDecoration = this.decoration;
        if (preferenceOffsetDecoration != null) {
            // A null screen stops the decoration from reporting offsets and tells onViewCreated to
            // build a new one.
            preferenceOffsetDecoration.preferenceScreen = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {}

    @Override
    public void onDisplayPreferenceDialog(Preference it) {
        // Only one preference dialog is shown at a time; if a fragment with this tag already
        // exists, the request is ignored.
        if (getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") == null) {
            PreferenceDialogFragmentCompat dialogFragment;
            String key;
            if (it instanceof COUIActivityDialogPreference) {
                key = it.getKey();
                dialogFragment = new ActivityDialogPreferenceDialog();
                Bundle activityArgs = new Bundle(1);
                activityArgs.putString("key", key);
                dialogFragment.setArguments(activityArgs);
            } else if (it instanceof COUIEditTextPreference) {
                key = it.getKey();
                dialogFragment = new EditTextPreferenceDialog();
                Bundle editTextArgs = new Bundle(1);
                editTextArgs.putString("key", key);
                dialogFragment.setArguments(editTextArgs);
            } else if (it instanceof COUIMultiSelectListPreference) {
                key = it.getKey();
                dialogFragment = new MultiSelectListPreferenceDialog();
                Bundle multiSelectArgs = new Bundle(1);
                multiSelectArgs.putString("key", key);
                dialogFragment.setArguments(multiSelectArgs);
            } else {
                // Preferences not matched by the earlier checks that are also not a ListPreference
                // go to the base implementation.
                if (!(it instanceof ListPreference)) {
                    super.onDisplayPreferenceDialog(it);
                    return;
                }

                key = it.getKey();
                dialogFragment = new ListPreferenceDialog();
                Bundle listArgs = new Bundle(1);
                listArgs.putString("key", key);
                dialogFragment.setArguments(listArgs);
            }

            // PreferenceDialogFragmentCompat finds its preference through the target fragment and
            // the "key" argument, so both are set before show.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = getListView();
        if (recyclerView != null) {
            PreferenceOffsetDecoration preferenceOffsetDecoration = this.decoration;
            if (preferenceOffsetDecoration != null && this.decorationEnabled) {
                // Removing before adding keeps the same decoration from being attached twice when
                // the view is recreated.
                recyclerView.removeItemDecoration(preferenceOffsetDecoration);
                // A null screen means onDestroyView has run, so a decoration is rebuilt from the
                // current screen.
                if (this.decoration.preferenceScreen == null) {
                    this.decoration = new PreferenceOffsetDecoration(requireContext(), getPreferenceScreen());
                }
                recyclerView.addItemDecoration(this.decoration);
            }
        }
    }
}

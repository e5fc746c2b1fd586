/*
 * Builds the panel's list on each view creation from entries and currentSelection, and lets the
 * opener move the check mark later through updateSelectedState. The titles double as values, so
 * the adapter hands back a chosen title directly. Results are wrapped as SelectionResult or
 * SelectionTask and carry the opener's tag, so the opener can match them.
 */
package app.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.config2.ValueWrapper;
import app.selectui.BaseSelectAdapter;
import app.selectui.SingleSelectAdapter;

/**
 * Content of the noise-reduction select panel: a single-choice list of the child modes' titles.
 * A row click (ClickRouter case 9) stores the choice here and posts a SelectionTask, which the
 * item that opened the panel takes by its tag.
 */
public class NoiseReductionConfig extends Fragment implements BaseSelectAdapter.SelectListener {
    /** Address of the device whose mode is chosen. */
    public String deviceAddress;
    /** Tag of the item that opened the panel; results carry it back. */
    public String tag;
    /** Title of the chosen entry. */
    public String currentSelection;
    public SingleSelectAdapter selectAdapter;
    /** Titles shown, one a row; they are also the row values. */
    public CharSequence[] entries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(requireContext());
        // entries serves as both labels and values, and currentSelection picks the row checked at
        // start; both must be set before the view is created.
        this.selectAdapter = new SingleSelectAdapter(requireContext(), this.entries, this.entries, null, this.currentSelection);
        this.selectAdapter.listener = this;
        listView.setAdapter(this.selectAdapter);
        return listView;
    }

    /** Marks the row of the title as the checked one. */
    public void updateSelectedState(String title) {
        // Before onCreateView the adapter is null and the call does nothing; it also leaves
        // currentSelection as it is, so a recreated view goes back to that field's value.
        if (this.selectAdapter != null) {
            this.selectAdapter.selectedValue = title;
            // Rebinds every row, so the old check mark clears and the new one shows.
            this.selectAdapter.notifyDataSetChanged();
        }
    }

    /** The list rows carry no description apart from their titles. */
    public void updateDescription(String title) {
    }

    /** The panel has no content besides the list. */
    public void updateContent(String title) {
    }

    /** The panel has no extra views. */
    public void updateExtraViews(String title) {
    }

    /** Marker type of the listeners handed to DeviceSyncHelper.syncConfig. */
    public interface Listener {
    }

    /** A choice made in the panel: the opener's tag, the panel fragment and the chosen title. */
    public static class SelectionResult extends ValueWrapper<String> {
        public final String tag;
        public final Fragment fragment;
        public final String title;

        public SelectionResult(String tag, Fragment fragment, String title) {
            // The title is also the wrapped value, so the two always match.
            super(title);
            this.tag = tag;
            this.fragment = fragment;
            this.title = title;
        }
    }

    /** The event posted on a row click; changed is false when the row was already chosen. */
    public static final class SelectionTask extends SelectionResult {
        public final boolean changed;
        public final String address;

        public SelectionTask(boolean changed, String title, String address, NoiseReductionConfig config) {
            // The tag is read from the config when the task is built, so a tag changed later does
            // not reach tasks already created.
            super(config.tag, config, title);
            this.changed = changed;
            this.address = address;
        }
    }
}

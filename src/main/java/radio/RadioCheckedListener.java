/*
 * Reacts to one radio row of RadioPreferenceAdapter being checked: it unchecks the row that was
 * selected before, records the new row in the adapter, and sends the row's position to the view
 * model as the chosen codec type.
 */
package radio;

import android.view.View;
import android.widget.CompoundButton;

import com.oplus.melody.ui.widget.MelodySingleChoiceRadioView;

import app.codec.HighAudioViewModel;

public class RadioCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final RadioPreferenceAdapter adapter;
    /**
     * Adapter position of the row this listener was bound to, passed to setCodecType as is.
     */
    public final int position;

    public RadioCheckedListener(RadioPreferenceAdapter radioPreferenceAdapter, int i) {
        this.adapter = radioPreferenceAdapter;
        this.position = i;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        HighAudioViewModel listener = this.adapter.listener;
        // Unchecking is ignored; only a row turning on changes the selection, and nothing happens
        // while the adapter has no view model.
        if (listener != null && z) {
            // One row is chosen at a time: the row chosen before is unchecked.
            View row = (View) compoundButton.getParent();
            if (this.adapter.selectedView != null && this.adapter.selectedView != row) {
                ((MelodySingleChoiceRadioView) this.adapter.selectedView).setChecked(false);
            }
            // The parent of the switch is stored, matching the row view that bindItem records as
            // selectedView.
            this.adapter.selectedView = row;
            listener.setCodecType(this.position);
        }
    }
}

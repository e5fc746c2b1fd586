/*
 * Keeps the adapter and the row view that a detail click on a radio row relates to;
 * RadioPreferenceAdapter.bindItem creates one for each row.
 */
package radio;

import android.view.View;

import com.oplus.melody.ui.widget.MelodySingleChoiceRadioView;

public class RadioDetailClickListener implements MelodySingleChoiceRadioView.OnDetailClickListener {
    public final RadioPreferenceAdapter adapter;
    public final View view;

    public RadioDetailClickListener(RadioPreferenceAdapter radioPreferenceAdapter, View view) {
        this.adapter = radioPreferenceAdapter;
        this.view = view;
    }
}

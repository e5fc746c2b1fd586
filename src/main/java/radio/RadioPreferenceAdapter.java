/*
 * Binds a list of codec items to single-choice radio rows. Each row shows the item's title,
 * summary and checked state and gets a background type that depends on where it sits in the list.
 * The adapter keeps the currently selected row and the view model; RadioCheckedListener reads and
 * updates both when the user picks a different row.
 */
package radio;

import android.view.View;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.widget.MelodySingleChoiceRadioView;

import java.util.List;

import ui.adapter.BindingAdapter;
import app.codec.CodecItem;
import app.codec.HighAudioViewModel;

public class RadioPreferenceAdapter extends BindingAdapter {
    /**
     * Row currently shown as checked, set while binding and again by RadioCheckedListener when the
     * user picks a row.
     */
    public View selectedView;
    public HighAudioViewModel listener;

    public RadioPreferenceAdapter(HighAudioViewModel highAudioViewModel, List<CodecItem> list) {
        super(list);
        this.listener = highAudioViewModel;
    }

    @Override
    public int getLayoutId(int i) {
        // Every row uses the same layout, whatever its position.
        return R.layout.melody_ui_recycler_item_radio_preference;
    }

    @Override
    public void bindItem(BindingAdapter.ViewHolder viewHolder, Object obj, int i) {
        CodecItem codecItem = (CodecItem) obj;
        View view = viewHolder.rootView;
        MelodySingleChoiceRadioView melodySingleChoiceRadioView = (MelodySingleChoiceRadioView) view;
        melodySingleChoiceRadioView.setTitle(codecItem.getTitle());
        melodySingleChoiceRadioView.setSummary(codecItem.getSummary());
        // The old listener is removed before setChecked so that restoring the saved state on a
        // recycled row does not run RadioCheckedListener and send a codec change.
        melodySingleChoiceRadioView.setOnSwitchChangeListener(null);
        melodySingleChoiceRadioView.setChecked(codecItem.getSelected());
        if (codecItem.getSelected()) {
            this.selectedView = melodySingleChoiceRadioView;
        }
        // Background type by position: a single row gets 0, the first row 3, the last row 1 and
        // rows between get 2; for three rows at positions 0, 1 and 2 that gives 3, 2 and 1.
        if (getItemCount() == 1) {
            melodySingleChoiceRadioView.setBackgroundType(0);
        } else if (i == 0) {
            melodySingleChoiceRadioView.setBackgroundType(3);
        } else if (i == getItemCount() - 1) {
            melodySingleChoiceRadioView.setBackgroundType(1);
        } else {
            melodySingleChoiceRadioView.setBackgroundType(2);
        }
        melodySingleChoiceRadioView.setDetailClickListener(new RadioDetailClickListener(this, view));
        // The listener is attached only after the checked state is set, and carries this row's
        // position.
        melodySingleChoiceRadioView.setOnSwitchChangeListener(new RadioCheckedListener(this, i));
    }
}

/*
 * Keeps a dialog's confirm button in step with the name field. The button is disabled and shown in
 * the disable colour while the text is empty, and enabled in the given colour otherwise. Names
 * longer than 42 characters are blocked by removing the characters just entered and showing a
 * toast. For each edit, onTextChanged runs before afterTextChanged.
 */
package app.melody.equalizer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import com.garberex.appcompat.edittext.COUIEditText;
import com.ixlalor.twspods.R;

import toast.ToastUtils;

public class EqNameTextWatcher implements TextWatcher {
    public final CustomEqFragment fragment;
    public final COUIEditText editText;
    public final Button button;
    public final int enabledColor;

    public EqNameTextWatcher(CustomEqFragment customEqFragment, COUIEditText editText, Button button, int enabledColor) {
        this.fragment = customEqFragment;
        this.editText = editText;
        this.button = button;
        this.enabledColor = enabledColor;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        Button button = this.button;
        if (button != null) {
            // A null Editable and empty text are treated the same way.
            if (this.editText.getText() == null || TextUtils.isEmpty(this.editText.getText().toString())) {
                // getActivity() is called without a check, so this relies on the fragment still
                // being attached.
                this.button.setTextColor(this.fragment.getActivity().getColor(R.color.melody_common_heymelody_theme_black_disable));
                this.button.setEnabled(false);
            } else {
                this.button.setTextColor(this.enabledColor);
                this.button.setEnabled(true);
            }
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Undo the latest input once the name exceeds 42 characters
        if (charSequence.length() > 42) {
            String text = charSequence.toString();
            // Drops the count characters inserted at start. For example, with 41 characters and 2
            // pasted at position 41, the text becomes 43 long, and cutting positions 41 to 43
            // gives back the 41 characters. setText fires this watcher again, and the shorter text
            // passes the check.
            this.editText.setText(text.substring(0, start) + text.substring(start + count));
            ToastUtils.show(this.fragment.getActivity(), R.string.melody_ui_equalizer_custom_name_len_limit_tip);
        }
    }
}

/*
 * Checks a hearing profile name as the user types and shows the outcome in the edit box stroke, a
 * tip text view and a confirm button. Only afterTextChanged does any work. It reads the full
 * current text, checks it against the fragment's saved detection list for duplicates, and then
 * applies the first rule that matches, in order: duplicate, whitespace-only, longer than 40,
 * shorter than 2, otherwise valid. Error text and button state go through static helpers on
 * HearingEnhancementDetectCompleteFragment, and hints go through its setNameHint.
 */
package app.hearing2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.garberex.appcompat.edittext.COUIEditText;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.db.HearingEnhancementEntity;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HearingNameTextWatcher implements TextWatcher {
    public final COUIEditText editText;
    public final TextView tipView;
    public final Button button;
    public final HearingEnhancementDetectCompleteFragment presenter;
    public final int normalStrokeColor;

    public HearingNameTextWatcher(HearingEnhancementDetectCompleteFragment presenter, COUIEditText editText, Button button, TextView textView, int strokeColor) {
        this.presenter = presenter;
        this.editText = editText;
        this.button = button;
        this.tipView = textView;
        this.normalStrokeColor = strokeColor;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The text is read from the edit text itself rather than from the Editable argument. Null
        // text gives a null name.
        String name = this.editText.getText() != null ? this.editText.getText().toString() : null;
        Button button = this.button;
        if (button != null) {
            // This first toggle is provisional, because every branch below sets the button state
            // again.
            button.setEnabled(!TextUtils.isEmpty(name));
        }
        // Length 0 covers both null and empty text, so name.trim() below is reached only with a
        // non-empty name.
        int length = TextUtils.isEmpty(name) ? 0 : name.length();
        HearingEnhancementDetectCompleteFragment presenter = this.presenter;
        List<HearingEnhancementEntity> list = presenter.detectionListData;
        // Another saved entry (different uid) already uses this display name
        boolean nameExists = false;
        // Without the list or the current detectionInfo, the duplicate check is skipped and only
        // whitespace and length are judged.
        if (list != null && presenter.detectionInfo != null) {
            Iterator<HearingEnhancementEntity> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                HearingEnhancementEntity next = it.next();
                // Skipping the entry with the same uid lets a profile keep its own name without
                // being flagged as a duplicate.
                if (!TextUtils.equals(next.getUid(), presenter.detectionInfo.getUid()) && TextUtils.equals(name, next.getDisplayName(R.string.melody_ui_hearing_enhancement_display_named_prefix))) {
                    nameExists = true;
                    break;
                }
            }
        }
        // The duplicate check comes first, so a duplicate name is reported even when its length
        // would also fail.
        if (nameExists) {
            this.editText.setBoxStrokeColor(-65536);
            HearingEnhancementDetectCompleteFragment.showErrorText(presenter, this.tipView, presenter.getString(R.string.melody_common_gold_hearing_name_exists));
            HearingEnhancementDetectCompleteFragment.setButtonEnabled(presenter, this.button, false);
        } else if (length > 0 && TextUtils.isEmpty(name.trim())) {
            HearingEnhancementDetectCompleteFragment.setButtonEnabled(presenter, this.button, false);
            this.editText.setBoxStrokeColor(this.normalStrokeColor);
            presenter.setNameHint(this.tipView, name);
        } else if (length > 40) {
            HearingEnhancementDetectCompleteFragment.showErrorText(presenter, this.tipView, presenter.getString(R.string.melody_common_gold_hearing_name_too_long, String.format(Locale.getDefault(), "%d", Integer.valueOf(length))));
            this.editText.setBoxStrokeColor(-65536);
            HearingEnhancementDetectCompleteFragment.setButtonEnabled(presenter, this.button, false);
        } else if (length < 2) {
            HearingEnhancementDetectCompleteFragment.setButtonEnabled(presenter, this.button, false);
            this.editText.setBoxStrokeColor(-65536);
            HearingEnhancementDetectCompleteFragment.showErrorText(presenter, this.tipView, presenter.getString(R.string.melody_common_gold_hearing_name_tips, String.format(Locale.getDefault(), "%d", Integer.valueOf(length))));
        } else {
            // Names of 2 to 40 characters that are neither all whitespace nor duplicates enable
            // the button.
            HearingEnhancementDetectCompleteFragment.setButtonEnabled(presenter, this.button, true);
            this.editText.setBoxStrokeColor(this.normalStrokeColor);
            presenter.setNameHint(this.tipView, name);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}

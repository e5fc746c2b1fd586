/*
 * Text watcher for the rename field. It enables the save button and records a change while the
 * text is non-empty, and disables the button when the text is empty. It also caps the field's line
 * count once the dialog content nears its maximum height.
 */
package app.detail3;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

public class InputTextWatcher implements TextWatcher {
    public final DetailMainFragment fragment;
    /**
     * One-shot flag so the line cap is applied at most once per watcher.
     */
    public boolean maxLinesSet;

    public InputTextWatcher(DetailMainFragment detailMainFragment) {
        this.fragment = detailMainFragment;
        this.maxLinesSet = false;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        FrameLayout frameLayout = this.fragment.mRenameDialog.contentLayout;
        // A missing content layout counts as height 0, so the check then compares 0 with the
        // dialog's maximum height.
        int contentHeight = frameLayout != null ? frameLayout.getHeight() : 0;
        // Applied only once, when the content height comes within one line of the dialog's limit
        if (Math.abs(contentHeight - this.fragment.mRenameDialog.getMaxHeight()) < this.fragment.mRenameEditText.getLineHeight() && !this.maxLinesSet) {
            EditText editText = this.fragment.mRenameEditText;
            editText.setMaxLines(editText.getLineHeight());
            this.maxLinesSet = true;
        }
        // Null text is treated the same as empty text.
        if (this.fragment.mRenameEditText.getText() == null || TextUtils.isEmpty(this.fragment.mRenameEditText.getText().toString())) {
            Button button = this.fragment.mSaveButton;
            // The save button may not exist yet; a null button is skipped.
            if (button != null) {
                button.setEnabled(false);
            }
        } else {
            // mRenameChanged is never cleared here, so emptying the text later leaves it true, and
            // the Back key listener can still make the dialog cancelable.
            this.fragment.mRenameChanged = true;
            Button button = this.fragment.mSaveButton;
            if (button != null) {
                button.setEnabled(true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}

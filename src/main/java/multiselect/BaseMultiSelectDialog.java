/*
 * Holds the shared state of a multi-select dialog and builds the visible AlertDialog only in
 * show(). Callers fill the public fields (entries, values, summaries, title id, message, button
 * listeners), and show() passes them to an AdaptiveAlertDialogBuilder. The builder's style depends
 * on whether the device is a tablet. This object is only a shell: dismiss and setMessage act on
 * the AlertDialog that show() stores in the dialog field. A DismissListener of kind 0 calls
 * onBindSelection whenever that dialog closes, unless dismissHandled was set first.
 */
package multiselect;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;
import androidx.preference.Preference;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import com.ixlalor.twspods.R;
import ui.navigation.MelodyUiManager;

public abstract class BaseMultiSelectDialog extends AppCompatDialog implements EntryAdapter.EntryAdapterListener {
    // 构建者
    public AdaptiveAlertDialogBuilder builder;
    // 确认回调事件
    public DialogInterface.OnClickListener positiveClickListener = null;
    // 取消回调事件
    public DialogInterface.OnClickListener negativeClickListener = null;
    public androidx.appcompat.app.AlertDialog dialog;
    public Context context;
    public int titleResId;
    /**
     * When true, the next dismissal skips onBindSelection; DismissListener clears it after every
     * dismissal.
     */
    public boolean dismissHandled;
    public String message;
    public CharSequence[] entries; // 前台展示值
    public CharSequence[] entryValues; // 后台保存值
    public CharSequence[] summaries; // 摘要文本
    public ChangeListener changeListener;
    public Preference preference;
    public Preference.OnPreferenceChangeListener preferenceChangeListener;

    public interface ChangeListener {
    }

    public abstract void onBindSelection();

    public BaseMultiSelectDialog(Context context, Preference pref) {
        super(context, 0);
        this.context = context;
        this.preference = pref;
        // Tablets get the Center style and other devices the BottomAssignment style; the builder
        // is made once here and reused by every show() call.
        if (MelodyUiManager.getInstance().isTablet(this.context)) {
            this.builder = new AdaptiveAlertDialogBuilder(this.context, R.style.COUIAlertDialog_Center);
        } else {
            this.builder = new AdaptiveAlertDialogBuilder(this.context, R.style.COUIAlertDialog_BottomAssignment);
        }
    }

    @Override
    public void dismiss() {
        // Closes only the inner AlertDialog built by show(); before show(), or once it is hidden,
        // this does nothing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void setMessage(String s) {
        this.message = s;
        // The message is kept so show() can apply it, and is pushed to the live dialog if one
        // already exists.
        if (this.dialog != null) {
            this.dialog.setMessage(s);
        }
    }

    @Override
    public void setTitle(int titleResId) {
        // Only records the id; show() applies it, and 0 means no title is set.
        this.titleResId = titleResId;
    }

    @Override
    public void create() {
    }

    @Override
    public void show() {
        String title = null;
        if (!TextUtils.isEmpty(title)) {
            this.builder.setTitleText(title);
        } else if (this.titleResId != 0) {
            this.builder.setTitleRes(this.titleResId);
        }

        if (!TextUtils.isEmpty(this.message)) {
            this.builder.setMessageText(this.message);
        }
        // The confirm label goes on the neutral button with positiveClickListener, and the cancel
        // label on the positive button with negativeClickListener.
        this.builder.setNeutralButtonRes(R.string.melody_ui_common_confirm, this.positiveClickListener);
        this.builder.setPositiveButtonRes(R.string.melody_ui_common_cancel, this.negativeClickListener);

        this.builder.setOnDismissListener(new DismissListener(this, 0));
        // show() requires this to be a MultiSelectListDialog, because it casts to reach the
        // adapter and selectedSet; each call builds a new adapter that holds the same selectedSet
        // object.
        MultiSelectListDialog multiSelectListDialog = (MultiSelectListDialog) this;
        multiSelectListDialog.adapter = new MultiSelectAdapter(multiSelectListDialog.context, multiSelectListDialog.entries, multiSelectListDialog.entryValues, multiSelectListDialog.summaries, multiSelectListDialog.selectedSet);
        multiSelectListDialog.adapter.listener = multiSelectListDialog;
        this.builder.setAdapter(multiSelectListDialog.adapter, null);
        this.dialog = this.builder.show();
        this.dialog.setCanceledOnTouchOutside(true);
    }
}

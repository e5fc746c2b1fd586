/*
 * Hosts a MultiSelectListDialog as a dialog fragment and fills it from a MultiSelectVo. The Vo
 * carries the entries, values, summaries, title, choice mode, minimum count and current choices.
 * onCreateDialog reads the Vo back from the saved-state bundle when there is one.
 * onSaveInstanceState writes the dialog's current selection into the Vo under the same key, so the
 * choices survive recreation. A close that restores the selection reaches ConfirmListener, which
 * dismisses this fragment.
 */
package multiselect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.preference.Preference;

import app.utils2.DialogClickListener;
import com.oplus.melody.ui.component.control.dialog.MultiSelectVo;
import melody.control.ControlMappingUtils;
import listener.SelectionChangeDispatcher;
import app.utils.Logger2;
import ui.dialog.PrimaryDialogClickListener;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiSelectListPreferenceDialogFragment extends AppCompatDialogFragment {
    public static final int STATE_DEFAULT = 0;
    private static final String TAG = "MultiSelectListPreferenceDialogFragment";
    public MultiSelectListDialog dialog;
    public Preference preference;
    public Preference.OnPreferenceChangeListener preferenceChangeListener;
    // 对话框详情信息
    public MultiSelectVo multiSelectVo = new MultiSelectVo();
    public int selectedCount;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger2.debug(TAG, "onCreateDialog: ");
        if (savedInstanceState != null) {
            // The saved Vo replaces whatever Vo the field held before creation.
            multiSelectVo = (MultiSelectVo) savedInstanceState.getParcelable("multi_select_data");
            Logger2.debug(TAG, "onCreateDialog: savedInstanceState != null");
        }
        dialog = new MultiSelectListDialog(getActivity(), preference);
        dialog.cancelListener = new ConfirmListener(this);
        // 对话框初始化数据
        List<String> chooseValue = multiSelectVo.getChooseValue();
        List<String> selectedList = CollectionUtils.toList(chooseValue);
        Set<String> selectedSet = new HashSet(selectedList);
        // The selection is stored before the entries are set; the adapter that shows the check
        // states is only built later, in show().
        dialog.setSelectedValues(selectedSet);
        // The tip is built from the number of values currently chosen together with selectedCount.
        String msg = ControlMappingUtils.getChooseItemsTips(getContext(), selectedList.size(), selectedCount);
        multiSelectVo.isCacheTips();
        dialog.setMessage(msg);
        dialog.entries = toCharSequenceArray(multiSelectVo.getEntries());
        dialog.entryValues = toCharSequenceArray(multiSelectVo.getEntryValues());
        // Missing summaries become a null array, and the rows then show no summary text.
        dialog.summaries = toCharSequenceArray(multiSelectVo.getEntrySummaries());
        dialog.titleResId = multiSelectVo.getTitleResId();
        multiSelectVo.getPositiveResId();
        dialog.positiveClickListener = new DialogClickListener(dialog, 1);
        multiSelectVo.getNegativeResId();
        dialog.negativeClickListener = new PrimaryDialogClickListener(dialog, 1);

        if (preferenceChangeListener != null) {
            dialog.preferenceChangeListener = preferenceChangeListener;
        }

        dialog.changeListener = new SelectionChangeDispatcher(this, 3);
        // setChooseMode runs before the minimum is copied, and it resets maxChooseCount from the
        // mode.
        dialog.setChooseMode(multiSelectVo.getChooseMode());
        dialog.minimumChooseCount = multiSelectVo.getMinimumChooseCount();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public final List<String> toStringList(CharSequence[] charSequences) {
        if (charSequences == null || charSequences.length == 0) {
            return new ArrayList();
        }
        List<String> res = new ArrayList();
        for (int i = 0; i < charSequences.length; i++) {
            // Each element is cast to String, so any other CharSequence type throws
            // ClassCastException; null or empty input gives a new empty list.
            res.add((String) charSequences[i]);
        }
        return res;
    }

    public final CharSequence[] toCharSequenceArray(List<String> list) {
        // Null or empty input returns null instead of an empty array, which EntryAdapter reads as
        // zero rows.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        CharSequence[] charSequences = new CharSequence[list.size()];
        return (CharSequence[]) list.toArray(charSequences);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger2.debug(TAG, "onSaveInstanceState: ");
        // The saved values come from getSelectedValues, which drops one item when the selection
        // exceeds the cap.
        Set<String> set = this.dialog.getSelectedValues();
        if (set != null) {
            List<String> values = new ArrayList();
            values.addAll(set);
            this.multiSelectVo.setChooseValue(values);
        }
        outState.putParcelable("multi_select_data", multiSelectVo);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger2.debug(TAG, "onDismiss: ");
    }

    /**
     * The dialog's close listener: dismisses this fragment (when added) once the dialog closes;
     * DialogClickListener reaches the fragment through this$0 after a confirm.
     */
    public static final class ConfirmListener implements MultiSelectListDialog.CancelListener {
        public final MultiSelectListPreferenceDialogFragment this$0;

        public ConfirmListener(MultiSelectListPreferenceDialogFragment fragment) {
            this.this$0 = fragment;
        }

        @Override
        public void onCancel() {
            Logger2.debug(TAG, "onCreateDialog onCancel: start dismiss...");
            // 检查是否已被添加
            if (this$0.isAdded()) {
                Logger2.debug(TAG, "onCancel: is Added, start dismiss ...");
                // Dismissing only while added keeps this from acting on a fragment that is already
                // removed or not yet attached.
                this$0.dismiss();
            }
        }
    }
}

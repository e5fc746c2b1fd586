/*
 * Keeps two string sets: selectedSet is the live selection the adapter reads, and tempSelectedSet
 * is the baseline from the last setSelectedValues or getSelectedValues call. Closing without
 * confirming restores that baseline.
 */
package multiselect;

import android.content.Context;

import androidx.preference.Preference;

import java.util.HashSet;
import java.util.Set;

public class MultiSelectListDialog extends BaseMultiSelectDialog {
    public static final int DEFAULT_VALUE = 0;

    public CancelListener cancelListener;
    public int chooseMode;
    public MultiSelectAdapter adapter;
    public int maxChooseCount;
    public int minimumChooseCount;
    public Set<String> selectedSet;
    public Set<String> tempSelectedSet;

    public interface CancelListener {
        void onCancel();
    }

    // 未确认关闭时恢复上次保存的选择
    @Override
    public void onBindSelection() {
        setMessage(this.message);
        // An empty baseline leaves the current selection unchanged; the adapter is refreshed and
        // the cancel listener notified either way.
        if (this.tempSelectedSet != null && this.tempSelectedSet.size() > 0) {
            this.selectedSet.clear();
            this.selectedSet.addAll(this.tempSelectedSet);
        }
        setAdapterValues(this.selectedSet);
        CancelListener cancelListener = this.cancelListener;
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public MultiSelectListDialog(Context context, Preference preference) {
        super(context, preference);
        this.selectedSet = new HashSet();
        this.tempSelectedSet = new HashSet();
        this.chooseMode = 1;
        this.minimumChooseCount = 1;
        this.maxChooseCount = 4;
    }

    public void setChooseMode(int chooseMode) {
        this.chooseMode = chooseMode;
        // Mode 2 allows two choices and any other mode allows four, overwriting any earlier
        // maxChooseCount.
        if (chooseMode == 2) {
            this.maxChooseCount = 2;
        } else {
            this.maxChooseCount = 4;
        }
    }

    public void setSelectedValues(Set<String> temp) {
        this.tempSelectedSet.clear();
        this.tempSelectedSet.addAll(temp);
        this.selectedSet.clear();
        this.selectedSet.addAll(temp);
        setAdapterValues(this.selectedSet);
    }

    public Set<String> getSelectedValues() {
        this.tempSelectedSet.clear();
        // At most one item is removed, chosen by adapter.getSelectedEntry, e.g. five selected with
        // a cap of 2 leaves four; show() must have built the adapter before this runs over the
        // cap.
        if (this.selectedSet != null && this.selectedSet.size() > this.maxChooseCount) {
            CharSequence entry = this.adapter.getSelectedEntry();
            if (entry != null) {
                this.selectedSet.remove(entry.toString());
            }
        }
        this.tempSelectedSet.addAll(this.selectedSet);
        // Returns tempSelectedSet itself, so the result also becomes the restore baseline and is
        // overwritten by the next call.
        return this.tempSelectedSet;
    }

    public void setAdapterValues(Set<String> selectedValues) {
        // Before show() builds the adapter this does nothing, since show() passes selectedSet in
        // directly.
        if (this.adapter != null) {
            this.adapter.selectedSet = selectedValues;
            this.adapter.notifyDataSetChanged();
        }
    }
}

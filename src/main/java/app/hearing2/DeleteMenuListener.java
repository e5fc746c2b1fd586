/*
 * Handles the delete action in the list's bottom navigation menu and keeps the list's selection UI
 * in step with what is selected. A tap on the menu item opens a bottom dialog that asks the user
 * to confirm deleting the selected entries. Each selection change updates the count text, sets the
 * select-all state to 0 (none), 1 (some) or 2 (all), and enables the delete item only while
 * something is selected.
 */
package app.hearing2;

import android.text.TextUtils;
import android.view.MenuItem;

import app.alertdialog.AdaptiveAlertDialogBuilder;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import ui.dialog.PrimaryDialogClickListener;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DeleteMenuListener implements f5.COUINavigationView.b, HearingEnhancementListAdapter.SelectionChangeListener {
    public final HearingEnhancementListFragment fragment;

    public DeleteMenuListener(HearingEnhancementListFragment hearingEnhancementListFragment) {
        this.fragment = hearingEnhancementListFragment;
    }

    @Override
    public boolean a(MenuItem menuItem) {
        HearingEnhancementListFragment fragment = this.fragment;
        // Works only in adapter mode 2 and only when no earlier dialog is still showing, so
        // repeated taps do not stack dialogs.
        if (fragment.adapter.mode == 2 && (fragment.pendingDialog == null || !fragment.pendingDialog.isShowing())) {
            // A null selected set counts as zero, and with zero selected no dialog opens.
            int count = fragment.adapter.selectedSet == null ? 0 : fragment.adapter.selectedSet.size();
            if (count != 0) {
                AdaptiveAlertDialogBuilder builder = new AdaptiveAlertDialogBuilder(fragment.requireActivity(), R.style.COUIAlertDialog_Bottom);
                // The button label is the plural string for the count, for example the form for 3
                // when three entries are selected; a click goes to DialogClickListener with code
                // 1.
                builder.setNeutralButton(fragment.getResources().getQuantityString(R.plurals.melody_ui_equalizer_custom_delete_num, count, new Object[]{Integer.valueOf(count)}), new DialogClickListener(fragment, 1));
                builder.setNegativeButton(R.string.melody_ui_common_cancel, new PrimaryDialogClickListener(fragment, 13));
                // The shown dialog is kept so the isShowing check above can see it.
                fragment.pendingDialog = builder.show();

            }
        }
        // Reports the item as handled in every case.
        return true;
    }

    public void onSelectionChanged(Set set) {
        boolean flag = false;
        HearingEnhancementListFragment fragment = this.fragment;
        fragment.chooseNumView.setText(fragment.getSelectedCountText());
        if (set == null || set.isEmpty()) {
            fragment.setSelectAllState(0);
        } else {
            HearingEnhancementListAdapter adapter = fragment.adapter;
            // When the item list is null the flag stays false, so the state becomes 1.
            List<Object> items = adapter.items;
            if (items != null) {
                Iterator<Object> it = items.iterator();
                // all entries count as selected when each one is selected or is the one in use
                while (true) {
                    // Reaching the end without a break means nothing disqualified the selection.
                    if (!it.hasNext()) {
                        flag = true;
                        break;
                    }
                    Object obj = it.next();
                    if (obj instanceof HearingEnhancementEntity) {
                        HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
                        if (!adapter.selectedSet.contains(hearingEnhancementEntity)) {
                            HearingEnhancementEntity hearingEnhancementEntity2 = adapter.selectedEntity;
                            // For example, with items A (in use), B and C: a selection of {B, C}
                            // gives state 2, while {B} stops at C and gives state 1.
                            if (hearingEnhancementEntity2 != null && TextUtils.equals(hearingEnhancementEntity2.getUid(), hearingEnhancementEntity.getUid())) {
                                continue;
                            }
                            break;
                        }
                    }
                }
            }
            if (flag) {
                fragment.setSelectAllState(2);

            } else {
                fragment.setSelectAllState(1);
            }
        }
        // Reads the adapter's own selected set, not the set passed in.
        fragment.deleteMenuItem.setEnabled(!fragment.adapter.selectedSet.isEmpty());
    }
}

/*
 * Reacts to the list's select-all checkbox while the list is in edit mode (adapter mode 2). Each
 * time, it rebuilds the adapter's selected set. A checked box selects every entity except the one
 * in use, and an unchecked box leaves the set empty. If selecting all leaves nothing, because the
 * only entity is the one in use, a toast says that entry cannot be deleted. It then notifies the
 * DeleteMenuListener, which updates the count, the select-all state and the delete item, and
 * refreshes the list.
 */
package app.hearing2;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.db.HearingEnhancementEntity;

import toast.ToastUtils;
import app.utils.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SelectAllListener implements COUICheckBox.b, HearingEnhancementListAdapter.ItemCheckListener, HearingEnhancementListAdapter.ItemClickListener, HearingEnhancementListAdapter.HeaderListener {
    public final HearingEnhancementListFragment fragment;

    public SelectAllListener(HearingEnhancementListFragment hearingEnhancementListFragment) {
        this.fragment = hearingEnhancementListFragment;
    }

    @Override
    public void e(COUICheckBox checkBox, int state) {
        HearingEnhancementListFragment fragment = this.fragment;
        int initialState = HearingEnhancementListFragment.INITIAL_STATE;
        Objects.requireNonNull(fragment);
        // Only states 0 and 2 are handled; any other state does nothing.
        if (state == 2 || state == 0) {
            // The decision reads the checkbox's current state rather than the state parameter.
            boolean flag = fragment.selectAllCheckBox.getState() == 2;
            HearingEnhancementListAdapter hearingEnhancementListAdapter = fragment.adapter;
            if (hearingEnhancementListAdapter != null && hearingEnhancementListAdapter.mode == 2) {
                // Clearing first means an unchecked box ends with nothing selected.
                hearingEnhancementListAdapter.selectedSet.clear();
                List<Object> items = hearingEnhancementListAdapter.items;
                if (flag) {
                    if (items != null) {
                        items.forEach(obj -> {
                            if (obj instanceof HearingEnhancementEntity) {
                                HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
                                HearingEnhancementEntity hearingEnhancementEntity2 = hearingEnhancementListAdapter.selectedEntity;
                                // The entity in use is skipped, matched by uid; TextUtils.equals
                                // treats two null uids as equal.
                                if (hearingEnhancementEntity2 == null || !TextUtils.equals(hearingEnhancementEntity2.getUid(), hearingEnhancementEntity.getUid())) {
                                    hearingEnhancementListAdapter.selectedSet.add(hearingEnhancementEntity);
                                }
                            }
                        });
                    }
                    // The set can be empty after a select-all only when there are no entities or
                    // the sole entity is the one in use.
                    if (hearingEnhancementListAdapter.selectedSet.isEmpty()) {
                        ArrayList entities = new ArrayList();
                        List<Object> allItems = hearingEnhancementListAdapter.items;
                        if (allItems != null) {
                            allItems.forEach(obj -> {
                                if (obj instanceof HearingEnhancementEntity) {
                                    entities.add((HearingEnhancementEntity) obj);
                                }
                            });
                        }
                        // The toast appears only for exactly one entity that is also the one in
                        // use; with zero entities nothing is shown.
                        boolean isOnlyOne = entities.size() == 1 && hearingEnhancementListAdapter.selectedEntity != null && TextUtils.equals(hearingEnhancementListAdapter.selectedEntity.getUid(), ((HearingEnhancementEntity) entities.get(0)).getUid());
                        if (isOnlyOne) {
                            HearingEnhancementListAdapter.HeaderListener headerListener = hearingEnhancementListAdapter.headerListener;
                            if (headerListener != null) {
                                // The cast requires the adapter's header listener to be a
                                // SelectAllListener.
                                final Fragment fragment1 = ((SelectAllListener) headerListener).fragment;
                                ToastUtils.show(AppContext.context, fragment1.getString(R.string.melody_common_gold_hearing_delete_disable));
                            }
                        }
                    }
                }
                // The cast requires the selection listener to be a DeleteMenuListener.
                HearingEnhancementListAdapter.SelectionChangeListener selectionChangeListener = hearingEnhancementListAdapter.selectionListener;
                if (selectionChangeListener != null) {
                    ((DeleteMenuListener) selectionChangeListener).onSelectionChanged(hearingEnhancementListAdapter.selectedSet);
                }
                // Redraws every row so the check marks match the rebuilt set.
                hearingEnhancementListAdapter.notifyDataSetChanged();
            }
        }
    }
}

/*
 * Handles a dialog button for the list fragment, with the action code given at construction
 * choosing the behaviour. Action 0 leaves edit mode and switches the adapter to mode 1. Any other
 * code deletes the adapter's selected entities: each one is taken out of the visible list, and the
 * whole selection is passed to the repository's saveEntities, whose result is handled on the main
 * thread. If no data items remain, the list and the stored detection data are cleared and the
 * empty view is shown.
 */
package app.hearing2;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import bluetooth.bridge.CallbackDispatcher;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;
import app.executor.ThreadPools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final HearingEnhancementListFragment fragment;

    public DialogClickListener(HearingEnhancementListFragment hearingEnhancementListFragment, int action) {
        this.action = action;
        this.fragment = hearingEnhancementListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                HearingEnhancementListFragment hearingEnhancementListFragment = this.fragment;
                Activity activity = hearingEnhancementListFragment.activity;
                // The host activity is cast to HearingEnhancementActivity, so the fragment must be
                // attached to one.
                if (activity != null) {
                    ((HearingEnhancementActivity) activity).setEditMode(false);
                }
                hearingEnhancementListFragment.adapter.setMode(1);
                hearingEnhancementListFragment.adapter.notifyDataSetChanged();
                break;
            default:
                HearingEnhancementListFragment listFragment = this.fragment;
                Set<HearingEnhancementEntity> dataList = listFragment.adapter.selectedSet;
                if (dataList != null) {
                    Iterator<HearingEnhancementEntity> it = dataList.iterator();
                    while (it.hasNext()) {
                        HearingEnhancementEntity next = it.next();
                        HearingEnhancementListAdapter hearingEnhancementListAdapter = listFragment.adapter;
                        if (hearingEnhancementListAdapter.items != null) {
                            // indexOf runs on the list as it stands after earlier removals, so
                            // each notifyItemRemoved position matches the current adapter
                            // contents; an entity that is not found gives -1 and is skipped.
                            int index = hearingEnhancementListAdapter.items.indexOf(next);
                            if (index < hearingEnhancementListAdapter.items.size() && index >= 0) {
                                hearingEnhancementListAdapter.items.remove(index);
                                hearingEnhancementListAdapter.notifyItemRemoved(index);
                            }
                        }
                        // Deleting the entity currently in use, matched by uid, flags the fragment
                        // for cleanup.
                        if (listFragment.currentEntity != null && TextUtils.equals(next.getUid(), listFragment.currentEntity.getUid())) {
                            listFragment.needsCleanup = true;
                        }
                    }
                    ArrayList arrayList = new ArrayList();
                    arrayList.addAll(dataList);
                    // The selection is copied into a new list for the save; CallbackDispatcher
                    // with code 11 receives the save's result on the main-thread executor.
                    CompletableFuture completableFutureSaveEntities = HearingEnhancementRepository.getInstance().saveEntities(arrayList);
                    CallbackDispatcher callbackDispatcher = new CallbackDispatcher(listFragment, 11);
                    Executor executor = ThreadPools.MainAndSerialExecutors.mainThreadExecutor;
                    completableFutureSaveEntities.thenAcceptAsync(callbackDispatcher, executor);
                    // With no data items left, the adapter items, the fragment's detection list
                    // and the activity intent's stored list are cleared and the repository is
                    // refreshed.
                    if (listFragment.adapter.getDataItemCount() <= 0) {
                        HearingEnhancementListAdapter hearingEnhancementListAdapter2 = listFragment.adapter;
                        if (hearingEnhancementListAdapter2.items != null) {
                            hearingEnhancementListAdapter2.items.clear();
                            hearingEnhancementListAdapter2.notifyDataSetChanged();
                        }
                        List<HearingEnhancementEntity> list = listFragment.detectionList;
                        if (list != null) {
                            list.clear();
                        }
                        HearingEnhancementRepository.getInstance().refresh();
                        listFragment.activity.getIntent().putParcelableArrayListExtra("detection_list_data", null);
                        listFragment.showEmptyView();
                        break;
                    }
                }
                break;
        }
    }
}

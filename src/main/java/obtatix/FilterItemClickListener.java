/*
 * Handles a choice in the dress filter popup. When the clicked entry differs from the current one,
 * it moves the check mark and records the new index in the fragment's filterType. It then updates
 * the label and shows either the full dressList or a copy filtered by tone or pop support, and
 * hides or shows the add-dress button and its hint. The popup is dismissed after every click,
 * including a click on the entry already selected. The ViewHolderRef is shared state that holds
 * the currently checked PopupItem across clicks.
 */
package obtatix;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlalor.twspods.R;

import java.util.ArrayList;

import popup.CheckablePopupWindow;
import popup.PopupItem;
import refs.ViewHolderRef;
import kotlin.jvm.internal.Intrinsics;

public final class FilterItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Its items list is indexed directly by the clicked position.
     */
    public final CheckablePopupWindow adapterItems;
    /**
     * Mutable holder for the currently checked item. Each click reads and replaces it so the
     * previous check mark can be cleared.
     */
    public final ViewHolderRef selectedItem;
    public final ObtaTixListFragment owner;

    public FilterItemClickListener(CheckablePopupWindow checkablePopupWindow, ViewHolderRef viewHolderRef, ObtaTixListFragment obtaTixListFragment) {
        this.adapterItems = checkablePopupWindow;
        this.selectedItem = viewHolderRef;
        this.owner = obtaTixListFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        CheckablePopupWindow checkablePopupWindow = this.adapterItems;
        ViewHolderRef viewHolderRef = this.selectedItem;
        ObtaTixListFragment obtaTixListFragment = this.owner;
        int classInit = ObtaTixListFragment.CLASS_INIT_MARKER;
        Intrinsics.checkNotNullParameter(checkablePopupWindow, "$this_apply");
        Intrinsics.checkNotNullParameter(viewHolderRef, "$selectItem");
        Intrinsics.checkNotNullParameter(obtaTixListFragment, "this$0");
        Object clickedItem = checkablePopupWindow.items.get(position);
        Object currentItem = viewHolderRef.value;
        // Reselecting the current entry skips all updates and only dismisses the popup below.
        if (!Intrinsics.areEqual(clickedItem, currentItem)) {
            obtaTixListFragment.filterType = position;
            ((PopupItem) currentItem).checked = false;
            checkablePopupWindow.items.get(position).checked = true;
            Object newItem = checkablePopupWindow.items.get(position);
            Intrinsics.checkNotNullExpressionValue(newItem, "itemList[position]");
            // Stores the new entry so the next click compares against it.
            viewHolderRef.value = newItem;
            // Index 0 shows all dresses, 1 only those with pop support and 2 only those with tone
            // support. Any other index changes the check mark and filterType but not the label or
            // the list.
            if (position != 0) {
                if (position != 1) {
                    if (position == 2) {
                        TextView textView = obtaTixListFragment.mCurrentFilterTv;
                        if (textView == null) {
                            // A lateinit view that was never set throws
                            // UninitializedPropertyAccessException here; the throw null after it
                            // is never reached.
                            Intrinsics.throwUninitializedPropertyAccessException("mCurrentFilterTv");
                            throw null;
                        }
                        textView.setText(obtaTixListFragment.getString(R.string.melody_ui_personal_dress_filter_tone));
                        // With an empty dressList the displayed list is left as it was, though the
                        // label already names the new filter.
                        if (obtaTixListFragment.dressList.size() > 0) {
                            Iterable iterable = obtaTixListFragment.dressList;
                            // Builds a new list and leaves dressList intact, so switching back to
                            // all can show every dress again.
                            ArrayList toneList = new ArrayList();
                            for (Object dress : iterable) {
                                if (((DressItem) dress).getSupportTone()) {
                                    toneList.add(dress);
                                }
                            }
                            obtaTixListFragment.showDressList(toneList);
                        }
                    }
                } else {
                    TextView textView2 = obtaTixListFragment.mCurrentFilterTv;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mCurrentFilterTv");
                        throw null;
                    }
                    textView2.setText(obtaTixListFragment.getString(R.string.melody_ui_personal_dress_filter_pop));
                    if (obtaTixListFragment.dressList.size() > 0) {
                        Iterable iterable2 = obtaTixListFragment.dressList;
                        ArrayList popList = new ArrayList();
                        for (Object dress : iterable2) {
                            if (((DressItem) dress).getSupportPop()) {
                                popList.add(dress);
                            }
                        }
                        obtaTixListFragment.showDressList(popList);
                    }
                }
            } else {
                TextView textView3 = obtaTixListFragment.mCurrentFilterTv;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mCurrentFilterTv");
                    throw null;
                }
                textView3.setText(obtaTixListFragment.getString(R.string.melody_ui_personal_dress_filter_all));
                if (obtaTixListFragment.dressList.size() > 0) {
                    obtaTixListFragment.showDressList(obtaTixListFragment.dressList);
                }
            }
            // The add-dress controls are touched only when pop is supported, custom dresses are
            // enabled and a default dress exists.
            if (obtaTixListFragment.popSupported && obtaTixListFragment.customDressEnabled && obtaTixListFragment.hasDefaultDress) {
                // The tone filter hides the button as GONE (8) and turns a VISIBLE (0) hint
                // INVISIBLE (4), so the hint keeps its space in the layout.
                if (position == 2) {
                    ImageButton imageButton = obtaTixListFragment.mAddDressBtn;
                    if (imageButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAddDressBtn");
                        throw null;
                    }
                    imageButton.setVisibility(8);
                    View view2 = obtaTixListFragment.mAddDressHintLayout;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAddDressHintLayout");
                        throw null;
                    }
                    if (view2.getVisibility() == 0) {
                        View view3 = obtaTixListFragment.mAddDressHintLayout;
                        if (view3 != null) {
                            view3.setVisibility(4);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mAddDressHintLayout");
                            throw null;
                        }
                    }
                } else {
                    ImageButton imageButton2 = obtaTixListFragment.mAddDressBtn;
                    if (imageButton2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAddDressBtn");
                        throw null;
                    }
                    // Other filters show the button and restore the hint only if it was INVISIBLE;
                    // a hint in any other state is left as it is.
                    imageButton2.setVisibility(0);
                    View view4 = obtaTixListFragment.mAddDressHintLayout;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAddDressHintLayout");
                        throw null;
                    }
                    if (view4.getVisibility() == 4) {
                        View view5 = obtaTixListFragment.mAddDressHintLayout;
                        if (view5 != null) {
                            view5.setVisibility(0);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mAddDressHintLayout");
                            throw null;
                        }
                    }
                }
            }
        }
        // Runs for every click, changed or not; dismiss is skipped when the popup is already
        // closed.
        PopupWindow popupWindow = obtaTixListFragment.mCheckablePopupWindow;
        if (popupWindow == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCheckablePopupWindow");
            throw null;
        }
        if (popupWindow.isShowing()) {
            CheckablePopupWindow checkablePopupWindow2 = obtaTixListFragment.mCheckablePopupWindow;
            if (checkablePopupWindow2 != null) {
                checkablePopupWindow2.dismiss();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mCheckablePopupWindow");
                throw null;
            }
        }
    }
}

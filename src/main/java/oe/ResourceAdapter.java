/*
 * An abstract RecyclerView adapter base that keeps its rows as ResourceItem objects in a public
 * list, with a refreshPending flag that the download callbacks read. ItemListener carries its
 * adapter in a public field.
 */
package oe;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The zen-mode resource list's adapter, with only what its download callbacks (DeferredIntAction
 * kinds 3 and 4) read. No caller in the tree creates those kinds or this adapter's rows.
 */
public abstract class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Final, so the list object stays the same and only its contents change.
     */
    public final List<ResourceItem> items = new ArrayList<>();
    /** Set when a row's next change must update the row rather than only redraw it. */
    public boolean refreshPending;

    /** Updates the row at position; nothing in the tree shows how. */
    public void updateItem(int position) {
        throw new IllegalStateException("ResourceAdapter.updateItem is not written");
    }

    /** Hears a row's download change. */
    public static class ItemListener {
        public ResourceAdapter this$0;
    }
}

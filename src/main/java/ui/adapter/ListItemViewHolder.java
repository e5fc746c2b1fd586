/*
 * Row holder that either inflates a layout or wraps a given view. It records the row's view type
 * and listener, caches child views by id, and registers itself for click and long click on the
 * whole row.
 */
package ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public final SparseArray<View> views = new SparseArray<>();

    public ItemClickListener listener;

    public int viewType;

    public interface ItemClickListener {
    }

    public ListItemViewHolder(ViewGroup parent, int layoutId, int viewType,
            ItemClickListener listener) {
        // Inflates without attaching to the parent, since RecyclerView adds the row itself.
        super(LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false));
        this.viewType = viewType;
        this.listener = listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public ListItemViewHolder(@NonNull View itemView, int viewType, ItemClickListener listener) {
        super(itemView);
        this.viewType = viewType;
        this.listener = listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The first lookup of an id runs findViewById and caches the result. A cached null reads
        // back as null, so the search is repeated.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int index = getLayoutPosition();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            int index = getLayoutPosition();
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
}

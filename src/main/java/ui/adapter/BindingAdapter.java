/*
 * RecyclerView adapter base over a list of T. Subclasses supply a layout id per view type and fill
 * each row in bindItem. onCreateViewHolder inflates getLayoutId(viewType) into a ViewHolder that
 * caches child views by id. onBindViewHolder passes items.get(position) to bindItem. A null list
 * gives zero rows and skips binding.
 */
package ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BindingAdapter<T> extends RecyclerView.Adapter {

    public List<T> items;

    public BindingAdapter(List<T> data) {
        items = data;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public abstract int getLayoutId(int type);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Relies on rows being created by onCreateViewHolder below, which returns this ViewHolder
        // type.
        ViewHolder viewHolder = (ViewHolder) holder;
        if (items != null) {
            bindItem(viewHolder, items.get(position), position);
        }
    }

    public abstract void bindItem(ViewHolder holder, T data, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself. The parent is
        // passed so the layout params are resolved against it.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(viewType), parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public static final int defaultType = 0;

        public View rootView;
        public SparseArray<View> views;

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            // The first lookup of an id runs findViewById and stores the result. A stored null
            // reads back as null, so an id that was not found is searched again on every call.
            View view = views.get(id);
            if (view == null) {
                view = rootView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            views = new SparseArray<>();
        }

    }


}

/*
 * RecyclerView adapter that shows discovered devices in a dialog, one row per
 * DiscoveryRecycleItemVO. Items are held in a replaceable list, and each row's stable id is the
 * index of its MAC address in a list that only grows. Binding a row asks the
 * DiscoveryDialogViewModel to load that item's data asynchronously and applies the result to the
 * view holder on the main thread.
 */
package com.oplus.melody.component.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.executor.ThreadPools;
import app.utils.Logger2;

import com.ixlalor.twspods.R;
import com.oplus.melody.alive.component.health.module.HealthValueMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

final class DiscoveryRecycleAdapter extends RecyclerView.Adapter {
    public final DiscoveryDialogViewModel viewModel;
    public final LayoutInflater inflater;
    /**
     * Starts as an immutable empty list; the whole list is swapped in from outside rather than
     * edited in place.
     */
    public List<DiscoveryRecycleItemVO> items = Collections.emptyList();
    /**
     * Never shrinks, so an address keeps the same id for the adapter's lifetime even after it
     * leaves items; access is synchronized.
     */
    public final ArrayList<String> macAddressList = new ArrayList<>();

    public DiscoveryRecycleAdapter(Context context, final DiscoveryDialogViewModel discoveryDialogViewModel) {
        this.inflater = LayoutInflater.from(context);
        this.viewModel = discoveryDialogViewModel;
        // Stable ids let RecyclerView keep a row's views across updates; this relies on getItemId
        // returning the same value for the same MAC every time.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Example: the first address A is not found (-1), is appended and gets id 0; a later address B
     * gets 1; asking for A again finds it at 0. Because ArrayList.add returns true, an unknown
     * address always reaches the final indexOf.
     */
    @Override
    public long getItemId(int position) {
        String macAddress = this.items.get(position).getMacAddress();
        synchronized (this.macAddressList) {
            int indexOf = this.macAddressList.indexOf(macAddress);
            if (indexOf >= 0 || !this.macAddressList.add(macAddress)) {
                return indexOf;
            }
            return this.macAddressList.indexOf(macAddress);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DiscoveryRecycleViewHolder discoveryRecycleViewHolder = (DiscoveryRecycleViewHolder) viewHolder;
        Logger2.debug("DiscoveryRecycleAdapter", "onBindViewHolder " + position + " vh=" + discoveryRecycleViewHolder);
        DiscoveryRecycleItemVO item = this.items.get(position);
        DiscoveryDialogViewModel model = this.viewModel;
        Objects.requireNonNull(discoveryRecycleViewHolder);
        // Loading runs off the UI thread; ItemBindConsumer is then run on the main-thread
        // executor, because views may only be touched there, and any failure is passed to
        // HealthValueMapper.ERROR_HANDLER.
        CompletableFuture future = model.loadItemData(item.getProductId(), item.getColorId(), item.getMacAddress());
        ItemBindConsumer consumer = new ItemBindConsumer(discoveryRecycleViewHolder, item, 0);
        int initState = ThreadPools.cpuCount;
        future.thenAcceptAsync(consumer, ThreadPools.MainAndSerialExecutors.mainThreadExecutor).exceptionally(HealthValueMapper.ERROR_HANDLER);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row correct layout params.
        return new DiscoveryRecycleViewHolder(this.inflater.inflate(R.layout.melody_app_recycle_item_discovery, viewGroup, false));
    }
}

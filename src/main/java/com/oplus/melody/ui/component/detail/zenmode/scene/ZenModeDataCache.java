/*
 * Downloads and holds the zen mode scenes. load marks the cache as initializing and starts a chain
 * of steps: fetch the JSON, parse it to a list, pass it to ZenModeRepository's step on the async
 * executor, then hand it to ActionConsumer case 11. notifyChanged publishes the list through
 * sceneData only once initializing is over, so observers of sceneData see nothing until the chain
 * has finished.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.oplus.melody.model.net.NetClient;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.melody.dispatch.ActionConsumer;
import app.utils.JsonUtils;
import app.utils.Logger2;
import db.ZenModeScene;
import observer.DispatchFunction;

/**
 * Holds the zen mode scenes once their download is done (ActionConsumer case 11 stores them,
 * tells the listeners, preloads the images and clears initializing).
 */
public final class ZenModeDataCache {
    public List<ZenModeScene> scenes;
    /**
     * A copy-on-write list, so telling the listeners works on a snapshot even while listeners are
     * added or removed.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /** The context for image preloads, held weakly so that the cache keeps no screen alive. */
    public final WeakReference<Context> contextRef;
    /** True while the scenes are being fetched. */
    public boolean initializing;
    /** The scenes, published on each change once initializing is over. */
    public final MutableLiveData<List<ZenModeScene>> sceneData = new MutableLiveData<>();

    public ZenModeDataCache(Context context) {
        // Only a weak reference is kept, so a preload started after the context has gone finds
        // null here.
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Asks the server for the scenes of the product in the colour; the zen mode repository of the
     * main process stores the new ones off the main thread (DispatchFunction 8), then
     * ActionConsumer 11 keeps them here.
     */
    public void load(String productId, int color) {
        // Set before the request starts, so any notifyChanged that runs before case 11 posts
        // nothing.
        this.initializing = true;
        // Every step runs after the request finishes. The repository step runs on the default
        // async executor, not on the main thread.
        NetClient.getInstance().fetchZenModeScenes(productId, color)
                .thenApply(json -> JsonUtils.<List<ZenModeScene>>fromJson(json, new TypeToken<List<ZenModeScene>>() {
                }.getType()))
                .thenApplyAsync(new DispatchFunction(ZenModeRepository.getInstance(), 8))
                .thenAccept(new ActionConsumer(this, 11))
                .exceptionally(error -> {
                    // A failure at any stage lands here, is logged and becomes null. Nothing on
                    // this path clears initializing, so on a failed download notifyChanged keeps
                    // posting nothing.
                    Logger2.e("ZenModeDataCache", "zen mode initializing, download failed", (Throwable) error);
                    return null;
                });
    }

    /** Publishes the stored scenes; nothing is published while initializing. */
    public void notifyChanged() {
        if (!this.initializing) {
            // postValue can be called from any thread and delivers on the main thread. If several
            // posts arrive before delivery, only the last one is delivered.
            this.sceneData.postValue(this.scenes);
        }
    }

    /** Told when the scenes have been stored. */
    public interface Listener {
        void onDataReady();
    }
}

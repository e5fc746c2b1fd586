package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import db.ZenModeScene;

/**
 * Holds the zen mode scenes once their download is done (ActionConsumer case 11 stores them,
 * tells the listeners, preloads the images and clears initializing).
 */
public final class ZenModeDataCache {
    public List<ZenModeScene> scenes;
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /** The context for image preloads, held weakly so that the cache keeps no screen alive. */
    public final WeakReference<Context> contextRef;
    /** True while the scenes are being fetched. */
    public boolean initializing;
    /** The scenes, published on each change once initializing is over. */
    public final MutableLiveData<List<ZenModeScene>> sceneData = new MutableLiveData<>();

    public ZenModeDataCache(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /** Publishes the stored scenes; nothing is published while initializing. */
    public void notifyChanged() {
        if (!this.initializing) {
            this.sceneData.postValue(this.scenes);
        }
    }

    /** Told when the scenes have been stored. */
    public interface Listener {
        void onDataReady();
    }
}

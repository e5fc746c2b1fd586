package com.oplus.melody.model.repository.zenmode;

/**
 * Listener for resource downloads and mode changes. Each event does nothing unless a subclass
 * overrides it.
 */
public abstract class ZenModeCallback {

    /**
     * Download progress of the resource named by key, in percent.
     */
    public void onProgress(String key, int value) {
    }

    public void onModeChanged(String address, int mode) {
    }
}

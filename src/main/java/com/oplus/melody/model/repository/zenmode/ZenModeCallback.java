/*
 * Defines the callback that downloads and mode changes report through, plus the glue for the
 * cross-process case. MessageZenModeCallback writes progress bundles under KEY_NAME and
 * KEY_PROGRESS, and wrap reads them back in the asking process.
 */
package com.oplus.melody.model.repository.zenmode;

import android.os.Bundle;
import android.os.Handler;

/**
 * Listener for resource downloads and mode changes. Each event does nothing unless a subclass
 * overrides it.
 */
public abstract class ZenModeCallback {
    /** Keys of a progress reply: the resource's name and its percent. */
    public static final String KEY_NAME = "progress_key";
    public static final String KEY_PROGRESS = "progress";

    /**
     * Download progress of the resource named by key, in percent.
     */
    public void onProgress(String key, int value) {
    }

    public void onModeChanged(String address, int mode) {
    }

    /** The zen mode preference of the key was written. */
    public void onChanged(String key) {
    }

    /** The end of the request for the resource named by key: result 0 is a failure, with its message. */
    public void onResult(String key, int result, String message) {
    }

    /**
     * The messenger callback of a request whose progress MessageZenModeCallback sends from the
     * main process: a progress reply goes to the callback (when there is one) and keeps the
     * request open; any other reply completes it.
     */
    public static Handler.Callback wrap(ZenModeCallback callback) {
        return msg -> {
            Bundle data = msg.getData();
            // Whether KEY_PROGRESS is present, not its value, decides the kind of reply, so a
            // final reply must leave that key out.
            if (data == null || !data.containsKey(KEY_PROGRESS)) {
                return true;
            }
            // For example, data with progress_key "a" and progress 40 calls onProgress("a", 40)
            // and returns false. With a null callback the step is dropped, but it still returns
            // false.
            if (callback != null) {
                callback.onProgress(data.getString(KEY_NAME), data.getInt(KEY_PROGRESS));
            }
            return false;
        };
    }
}

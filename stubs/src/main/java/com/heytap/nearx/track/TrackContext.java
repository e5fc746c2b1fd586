package com.heytap.nearx.track;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the track context of the heytap NearX track SDK (its upload server is not here):
 * one per app id; it writes each committed event to the log.
 */
public class TrackContext {
    private static final Map<Long, TrackContext> CONTEXTS = new ConcurrentHashMap<>();
    public final long appId;

    private TrackContext(long appId) {
        this.appId = appId;
    }

    public static TrackContext get(long appId) {
        return CONTEXTS.computeIfAbsent(appId, TrackContext::new);
    }

    /** Records one event of the given table with its properties. */
    public void commit(String tableName, String eventId, Map<String, Object> properties) {
        Log.d("TrackContext", "commit " + appId + " " + tableName + "/" + eventId + " " + properties);
    }
}

package com.heytap.nearx.track.event;

import com.heytap.nearx.track.TrackContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for an event of the heytap NearX track SDK: an event id, the table it belongs to and
 * its properties, committed to a track context.
 */
public class TrackEvent<T extends TrackEvent<T>> {
    public final String eventId;
    public final String tableName;
    public final Map<String, Object> properties = new LinkedHashMap<>();

    public TrackEvent(String eventId, String tableName) {
        this.eventId = eventId;
        this.tableName = tableName;
    }

    public void commit(TrackContext context) {
        context.commit(tableName, eventId, properties);
    }
}

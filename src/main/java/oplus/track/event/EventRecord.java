/*
 * Builds one tracking event. The app code is resolved from the context once, at construction;
 * logTag, eventId and properties are filled in afterwards by the caller.
 */
package oplus.track.event;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import util.AppInfoUtil;

/**
 * One tracking event: the app code it is counted under, its log tag and event id, and its
 * properties. TrackManager rate-limits it per app code, log tag and event id.
 */
public class EventRecord {
    public final Context context;
    public String appCode;
    public String logTag;
    public String eventId;
    /**
     * A HashMap, so a later value replaces an earlier one under the same key and insertion order
     * is not kept.
     */
    public final Map<String, String> properties = new HashMap<>();

    /** The app code is the one TrackManager.init mapped to the application. */
    public EventRecord(Context context) {
        this.context = context;
        this.appCode = AppInfoUtil.getAppCode(context);
    }

    /** Adds all given properties; a null map adds none. */
    public void addProperties(Map<String, String> values) {
        if (values != null) {
            // putAll replaces the values of keys that are already present.
            properties.putAll(values);
        }
    }
}

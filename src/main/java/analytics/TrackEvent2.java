/*
 * Builds an analytics event from a name, an app id and ordered string values, then passes it to
 * the reporter held in FragmentHolder. Callers chain put calls and finish with send.
 */
package analytics;

import androidx.fragment.app.TrackSender;

import java.util.LinkedHashMap;
import java.util.Map;

import app.utils.Logger2;
import fragment.FragmentHolder;

/**
 * One analytics event: its name, the id of the app that reports it, and its values as text. The
 * callers fill it with {@link #put} and hand it to the process's reporter with {@link #send}.
 */
public class TrackEvent2 {

    public final String eventName;
    public final String appId;
    /**
     * LinkedHashMap keeps values in insertion order; putting a key again replaces its value but
     * keeps its first position.
     */
    public final Map<String, String> values = new LinkedHashMap<>();

    public TrackEvent2(String eventName, String appId) {
        this.eventName = eventName;
        this.appId = appId;
    }

    /**
     * The form that Kotlin's defaults give to Java callers: bit 4 of defaults leaves the values
     * empty, else they start as a copy of the given map.
     */
    public TrackEvent2(String eventName, String appId, Map<String, String> values, int defaults) {
        this(eventName, appId);
        // For example, defaults 4 or 5 ignores the map, while defaults 0 copies it; a null map
        // leaves the values empty in every case.
        if ((defaults & 4) == 0 && values != null) {
            this.values.putAll(values);
        }
    }

    /** A null value leaves the key out. */
    public TrackEvent2 put(String key, Object value) {
        if (value != null) {
            // Any object is stored as its String.valueOf text, so 3 becomes "3" and true becomes
            // "true".
            values.put(key, String.valueOf(value));
        }
        return this;
    }

    public void send() {
        TrackSender reporter = FragmentHolder.reporter;
        // With no reporter the event is logged and dropped; it is not kept for a later send.
        if (reporter == null) {
            Logger2.w("TrackEvent2", "send " + eventName + ": no reporter");
            return;
        }
        reporter.u(appId, eventName, values);
    }
}

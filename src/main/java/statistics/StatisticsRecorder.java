/*
 * Aggregates rejected tracking events into one entry per key and logs each count as a warning when
 * flushed. The single instance lives in the nested Holder, and flush is synchronized on it.
 */
package statistics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the tracking events that TrackManager's rate limit rejected, per app code, log tag and
 * event id, and reports the counts when flushed (at 100 pending, or five minutes after the first).
 */
public class StatisticsRecorder {
    public final Map<String, StatisticsEntry> entries = new HashMap<>();
    public int pendingCount;

    public static final class Holder {
        public static final StatisticsRecorder INSTANCE = new StatisticsRecorder();
    }

    /** The delayed flush. */
    public void record(Context context) {
        // Calls flush right away with the same context; nothing is added to entries here.
        flush(context);
    }

    /** Reports each count to the log and starts counting anew. */
    public synchronized void flush(Context context) {
        for (StatisticsEntry entry : entries.values()) {
            // E.g. "rejected a/b/c 3 times" for category a, name b, value c.
            Log.w("OplusTrack-ChattyEventTracker", "rejected " + entry.category + "/" + entry.name
                    + "/" + entry.value + " " + entry.count + " times");
        }
        entries.clear();
        // Reset together with the map, so the next batch counts from zero.
        pendingCount = 0;
    }

    /** The count of one app code, log tag and event id. */
    public static class StatisticsEntry {
        public final String category;
        public final String name;
        public final String value;
        public int count;

        public StatisticsEntry(String category, String name, String value) {
            this.category = category;
            this.name = name;
            this.value = value;
        }
    }
}

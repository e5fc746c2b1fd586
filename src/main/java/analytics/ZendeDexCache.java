/*
 * Keeps a process-wide map from earphone address to spatial audio type; it is concurrent, so any
 * thread may read or write it.
 */
package analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The spatial audio type last read from each earphone, by address, that the daily user-settings
 * event reports.
 */
public final class ZendeDexCache {
    public static final Map<String, Integer> spatialTypes = new ConcurrentHashMap<>();

    private ZendeDexCache() {
    }
}

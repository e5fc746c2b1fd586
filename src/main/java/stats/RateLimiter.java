/*
 * Holds the limit settings and the per-key queues of request times; Config bundles the count and
 * the period so they are built once and passed in.
 */
package stats;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * The request times per key that TrackManager keeps to allow at most maxCount requests of a key
 * within periodMs.
 */
public class RateLimiter {
    public final int maxCount;
    public final long periodMs;
    public final Map<String, Queue<Long>> requestTimes;

    /** A null map starts with no request seen. */
    public RateLimiter(Config config, Map<String, Queue<Long>> requestTimes) {
        this.maxCount = config.maxCount;
        this.periodMs = config.periodMs;
        // A supplied map is kept as is, not copied, so its owner shares the same queues.
        this.requestTimes = requestTimes != null ? requestTimes : new HashMap<>();
    }

    public static class Config {
        public final int maxCount;
        public final long periodMs;

        public Config(int maxCount, long periodMs) {
            this.maxCount = maxCount;
            this.periodMs = periodMs;
        }
    }
}

package kv;

import java.util.Map;

/**
 * Stand-in for the key-value properties a crash config of the track SDK attaches to a crash report.
 */
public interface KvProperties {
    Map<String, String> getProperties();
}

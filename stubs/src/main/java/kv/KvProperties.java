package kv;

/**
 * Stand-in for the key-value properties that a crash config of the track SDK attaches to a crash
 * report; its users only pass it on.
 */
public interface KvProperties {
}

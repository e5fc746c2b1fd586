/*
 * Contract for crash settings: a thread/throwable filter, key-value properties and a module
 * version.
 */
package track.crash;

public interface CrashConfig {
    boolean filter(Thread thread, Throwable th);

    kv.KvProperties getKvProperties();

    String getModuleVersion();
}

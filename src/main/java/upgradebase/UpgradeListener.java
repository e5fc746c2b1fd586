/*
 * Every callback carries the address, so one listener can tell apart the upgrades of several
 * earphones.
 */
package upgradebase;

/**
 * Told how a firmware upgrade of the earphones at an address goes: its start, its progress in
 * percent and its end with a status (0 success).
 */
public interface UpgradeListener {
    void onStart(String address);

    void onProgress(String address, int progress);

    void onFinish(String address, int status);
}

/*
 * info's runtime class depends on type, so a receiver has to cast it case by case.
 */
package upgradebase;

/**
 * Gets what an upgrade processor reads about the earphones: type 1 the batteries, 2 the versions,
 * 3 the upgrade information.
 */
public interface DeviceInfoCallback {
    void onDeviceInfo(String address, int type, Object info);
}

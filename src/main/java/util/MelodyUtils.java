package util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Collection;
import java.util.Set;

import app.utils.Logger2;

/**
 * Small helpers of the Bluetooth tasks: logging, a no-argument call by reflection (for the
 * platform's hidden getters), the bonded devices and an empty check.
 */
public final class MelodyUtils {
    private MelodyUtils() {
    }

    public static void logDebug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    /** Calls the public no-argument method {@code name} of {@code target}; its failures are thrown. */
    public static Object invokeMethod(Object target, String name) throws Exception {
        return target.getClass().getMethod(name).invoke(target);
    }

    /** The adapter's bonded devices; null without an adapter or without the permission to read them. */
    public static Set<BluetoothDevice> getBondedDevices(BluetoothAdapter adapter) {
        if (adapter == null) {
            return null;
        }
        try {
            return adapter.getBondedDevices();
        } catch (SecurityException e) {
            Logger2.warn("MelodyUtils", "getBondedDevices " + e);
            return null;
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}

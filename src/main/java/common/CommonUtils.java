package common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.utils.FileUtils;
import app.utils.Logger2;

/**
 * Small helpers of the Bluetooth and device code: logging with masked addresses, null-safe lists,
 * bonded devices, version compare and the text forms of product and device ids.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static void logD(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void logD(String tag, String msg, String address) {
        Logger2.debugWithAddress(tag, msg, address);
    }

    public static void logI(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    /** Info lines that name a device: written only while debug logging is on. */
    public static void logIDevice(String tag, String msg) {
        if (Logger2.DEBUG) {
            Logger2.info(tag, msg);
        }
    }

    public static void logW(String tag, String msg, String address) {
        Logger2.warnWithAddress(tag, msg, address);
    }

    public static void logE(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    public static void logE(String tag, String msg, Throwable th) {
        Logger2.error(tag, msg, th);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyList(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static <T> List<T> emptyIfNull(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }

    public static <T> List<T> toList(Collection<? extends T> collection) {
        return collection == null ? new ArrayList<>() : new ArrayList<>(collection);
    }

    public static Set<BluetoothDevice> getBondedDevices(BluetoothAdapter adapter) {
        return Logger2.bondedDevices(adapter);
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is above "1.9"); a part that is not
     * a number counts as 0, a missing version as the lowest.
     */
    public static int compareVersion(String first, String second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.compare(part(a, i), part(b, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A product id as hex with an even number of digits: 1 is "01", 256 is "0100". */
    public static String toProductId(int productId) {
        String hex = Integer.toHexString(productId);
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /** The id of a device card: a digest of its address, so the address itself is not shown. */
    public static String createDeviceId(String address) {
        return FileUtils.hash(address);
    }

    /** Keeps the application context for the helpers that log before the app has set its own. */
    public static void setup(Context context, boolean debug) {
        Logger2.appContext = context.getApplicationContext();
        if (debug) {
            Logger2.DEBUG = Logger2.debug = Logger2.debugEnabled = true;
        }
    }
}

/*
 * Logs through one gate, write, which drops verbose and debug lines unless DEBUG is set and passes
 * info, warn and error lines always. DEBUG is read from the "Melody" log property when the class
 * loads. init and logStateUpdate re-read it and copy it into debug and debugEnabled, so the three
 * fields agree only through those two calls. The many same-level methods are aliases for callers'
 * names. The masking helpers turn addresses, names, keys and secrets into partial text before
 * logging. The last methods are small unrelated helpers: night mode, null-safe collections, bonded
 * devices and reflective calls.
 */
package app.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The app's logger: static calls that write to {@link android.util.Log} under the caller's tag, and
 * the helpers that mask addresses, names and keys before they reach the log. Debug and verbose
 * lines are written only while debug logging is on ({@link #init()} reads it).
 */
public class Logger2 {

    /** A Bluetooth address; group 1 is the first octet and group 3 the last two. */
    public static final Pattern PATTERN =
            Pattern.compile("([A-Fa-f0-9]{2})((?::[A-Fa-f0-9]{2}){3})((?::[A-Fa-f0-9]{2}){2})");

    /** Debug logging switch, read under several names by its callers. */
    public static boolean DEBUG = isDebug();
    /**
     * DEBUG is declared first, so these copies take its value at class load. Assigning DEBUG
     * elsewhere does not update them. Only write reads DEBUG itself.
     */
    public static boolean debug = DEBUG;
    public static boolean debugEnabled = DEBUG;

    /** The build's product flavor, set before {@link #init()}. */
    public static String flavor;

    /** The application context, for callers that need one before AppContext is set. */
    public static Context appContext;

    private static final String TAG = "Logger2";

    /** Subclassed only by the names that callers give this logger (Logger, LogUtils). */
    protected Logger2() {
    }

    /** Reads the debug switch again. */
    public static void init() {
        // All three fields are assigned together so callers reading any of the names see the same
        // switch.
        DEBUG = isDebug();
        debug = DEBUG;
        debugEnabled = DEBUG;
        Log.i(TAG, "init flavor=" + flavor + " debug=" + DEBUG);
    }

    public static boolean isDebug() {
        // Log.isLoggable is false for DEBUG by default and true once the log.tag.Melody property
        // is set to DEBUG or VERBOSE.
        return Log.isLoggable("Melody", Log.DEBUG);
    }

    public static boolean isDebugEnabled() {
        return DEBUG;
    }

    public static boolean isLogEnabled() {
        // Unlike isDebug, this is true by default, since INFO is the default loggable level.
        return Log.isLoggable("Melody", Log.INFO);
    }

    public static boolean isLoggable() {
        return DEBUG;
    }

    /** android.util.Log writes at once: nothing is held back. */
    public static void flush() {
        // Only writes a marker line.
        Log.i(TAG, "flush");
    }

    public static void logStateUpdate() {
        // Same refresh as init, without the log line.
        DEBUG = isDebug();
        debug = DEBUG;
        debugEnabled = DEBUG;
    }

    private static void write(int priority, String tag, String msg, Throwable th) {
        // The Log priority constants ascend, VERBOSE < DEBUG < INFO < WARN < ERROR, so only
        // verbose and debug lines are dropped while debug logging is off.
        if (priority < Log.INFO && !DEBUG) {
            return;
        }
        // String.valueOf turns a null message or tag into "null", so Log.println always gets text.
        // With a throwable, the stack trace follows the message on a new line.
        String text = th == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(th);
        Log.println(priority, String.valueOf(tag), text);
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable th) {
        write(Log.VERBOSE, tag, msg, th);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable th) {
        write(Log.DEBUG, tag, msg, th);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable th) {
        write(Log.INFO, tag, msg, th);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable th) {
        write(Log.WARN, tag, msg, th);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable th) {
        write(Log.ERROR, tag, msg, th);
    }

    /**
     * v, d, i, w and e mirror android.util.Log's names but still pass the DEBUG gate in write.
     */
    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable th) {
        debug(tag, msg, th);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable th) {
        error(tag, msg, th);
    }

    /** Short names kept by some callers: b is debug, f info and q warn. */
    public static void b(String tag, String msg) {
        debug(tag, msg);
    }

    public static void f(String tag, String msg) {
        info(tag, msg);
    }

    public static void q(String tag, String msg) {
        warn(tag, msg);
    }

    /**
     * log is debug level, so it writes nothing while debug logging is off.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg, Throwable th) {
        debug(tag, msg, th);
    }

    /**
     * trace and detail are verbose level, the lowest.
     */
    public static void trace(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void trace(String tag, String msg, Throwable th) {
        verbose(tag, msg, th);
    }

    public static void detail(String tag, String msg) {
        verbose(tag, msg);
    }

    /**
     * print is debug level as well.
     */
    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    /** Lines that matter in the field: written at info level even without debug logging. */
    public static void notice(String tag, String msg) {
        info(tag, msg);
    }

    public static void important(String tag, String msg) {
        info(tag, msg);
    }

    public static void warning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        warn(tag, msg);
    }

    /** Warns under the tag of the context's package. */
    public static void logWarning(Context context, String msg) {
        // Without a context, the line falls back to this class's tag.
        warn(context != null ? context.getPackageName() : TAG, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void loge(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Debug level even with a throwable, so the exception is not logged while debug logging is
     * off.
     */
    public static void debugWithError(String tag, String msg, Throwable th) {
        debug(tag, msg, th);
    }

    public static void errorWithCause(String tag, String msg, Throwable th) {
        error(tag, msg, th);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable th) {
        error(tag, msg, th);
    }

    /* The *WithAddress calls append the address masked. */

    public static void debugWithAddress(String tag, String msg, String address) {
        // debugWithAddress("T", "connect", "AA:BB:CC:DD:EE:FF") logs "connect, addr:
        // AA:**:**:**:EE:FF".
        debug(tag, msg + ", addr: " + maskAddress(address));
    }

    public static void logDebugWithAddress(String tag, String msg, String address) {
        debugWithAddress(tag, msg, address);
    }

    public static void logWithAddress(String tag, String msg, String address) {
        debugWithAddress(tag, msg, address);
    }

    public static void infoWithAddress(String tag, String msg, String address) {
        info(tag, msg + ", addr: " + maskAddress(address));
    }

    public static void logInfoWithAddress(String tag, String msg, String address) {
        infoWithAddress(tag, msg, address);
    }

    public static void noticeWithAddress(String tag, String msg, String address) {
        infoWithAddress(tag, msg, address);
    }

    public static void warnWithAddress(String tag, String msg, String address) {
        warn(tag, msg + ", addr: " + maskAddress(address));
    }

    public static void errorWithAddress(String tag, String msg, String address) {
        error(tag, msg + ", addr: " + maskAddress(address));
    }

    public static void logErrorWithAddress(String tag, String msg, String address) {
        errorWithAddress(tag, msg, address);
    }

    /**
     * The third argument is treated as an address, despite the method's name.
     */
    public static void errorWithArgs(String tag, String msg, String address) {
        errorWithAddress(tag, msg, address);
    }

    /**
     * Keeps a quarter of the text at each end and puts "***" between, so "0123456789AB" becomes
     * "012***9AB"; null comes back as "null".
     */
    public static String mask(String text) {
        if (text == null) {
            return "null";
        }
        // Text shorter than four characters keeps nothing at either end: "abc" and "" both become
        // "***".
        int keep = text.length() / 4;
        return text.substring(0, keep) + "***" + text.substring(text.length() - keep);
    }

    /** "AA:BB:CC:DD:EE:FF" becomes "AA:**:**:**:EE:FF"; other text is masked as by {@link #mask}. */
    public static String maskAddress(String address) {
        if (address == null || address.isEmpty()) {
            // Null gives "null" and empty gives "", unlike mask, which turns "" into "***".
            return String.valueOf(address);
        }
        // matches needs the whole string to be one address. The replacement then keeps group 1
        // (first octet) and group 3 (last two), in their original case. Text without colons, such
        // as "AABBCCDDEEFF", falls to mask and gives "AAB***EFF".
        if (PATTERN.matcher(address).matches()) {
            return PATTERN.matcher(address).replaceAll("$1:**:**:**$3");
        }
        return mask(address);
    }

    public static String formatAddress(String address) {
        return maskAddress(address);
    }

    public static String addressForLog(String address) {
        return maskAddress(address);
    }

    public static String maskName(String name) {
        return mask(name);
    }

    public static String nameForLog(String name) {
        return mask(name);
    }

    public static String maskText(String text) {
        return mask(text);
    }

    public static String maskKey(String key) {
        return mask(key);
    }

    /** A secret shows only its length. */
    public static String maskSecret(String secret) {
        // "abcd" gives "***(4)", so not even the ends are shown.
        return secret == null ? "null" : "***(" + secret.length() + ")";
    }

    /** Masks every Bluetooth address inside a longer text. */
    public static String sanitize(String text) {
        // Unlike maskAddress this uses find-style replaceAll, so "dev AA:BB:CC:DD:EE:FF up"
        // becomes "dev AA:**:**:**:EE:FF up". Every address in the text is masked.
        return text == null ? "null" : PATTERN.matcher(text).replaceAll("$1:**:**:**$3");
    }

    public static String dataMasking(String text) {
        return sanitize(text);
    }

    /** The identity hash of an object in hex, as Object.toString shows it. */
    public static String identityHex(Object obj) {
        // Same hex digits as after the '@' in Object's default toString.
        return Integer.toHexString(System.identityHashCode(obj));
    }

    public static boolean isNightMode(Context context) {
        // Only the night bits of uiMode are compared, so other mode flags do not affect the
        // result. A null context reads as day.
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static <T> List<T> emptyIfNull(List<T> list) {
        // The empty list returned for null cannot be modified.
        return list == null ? Collections.emptyList() : list;
    }

    /** The adapter's bonded devices, empty when there is no adapter or no permission. */
    public static Set<BluetoothDevice> bondedDevices(BluetoothAdapter adapter) {
        try {
            // Both a missing adapter and a null result from getBondedDevices become an empty set.
            // A missing Bluetooth permission throws SecurityException, caught below.
            Set<BluetoothDevice> devices = adapter != null ? adapter.getBondedDevices() : null;
            return devices != null ? devices : Collections.emptySet();
        } catch (SecurityException e) {
            warn(TAG, "bondedDevices: " + e);
            return Collections.emptySet();
        }
    }

    public static Set<BluetoothDevice> loadBondedDevices(BluetoothAdapter adapter) {
        return bondedDevices(adapter);
    }

    /** Calls a method by reflection; null when it is missing or throws. */
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            // getMethod finds only public methods, including inherited ones, and types must match
            // the declared parameters exactly. A null target throws here and is caught. A void
            // method also returns null, so null does not prove failure.
            Method method = target.getClass().getMethod(name, types);
            return method.invoke(target, args);
        } catch (Exception e) {
            warn(TAG, "invokeMethod " + name + ": " + e);
            return null;
        }
    }
}

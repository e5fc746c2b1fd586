/*
 * Implements an item-click callback that schedules a delayed visibility restore, plus static
 * helpers for tracking events, string building, masked logging and int-code names. onItemClick
 * compares a view's stored visibility tag with the reported visibility and may post work to the
 * view. addCommonFields fills a TrackEvent2 with the caller's entry plus device and config values,
 * then returns a value from AppConfig2. The builder methods append to the caller's StringBuilder,
 * which stays with the caller. Many later methods are aliases for earlier ones, so changing a base
 * method also changes its aliases.
 */
package app.common2;

import android.view.View;

import androidx.fragment.app.Fragment;

import analytics.TrackEvent2;
import app.utils.AppConfig2;
import app.utils.Logger2;
import app.widget.ItemClickListener;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.component.discovery.VisibilityRestoreRunnable;

import device.DeviceInfo2;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class StringUtils implements ItemClickListener {
    public static final StringUtils INSTANCE;

    static {
        // Created once, when the class is initialised.
        INSTANCE = new StringUtils();
    }

    @Override
    public final void onItemClick(View view, int visibility) {
        // A view with no tag under this id returns null, which fails the instanceof test, so
        // nothing is posted.
        Object tag = view.getTag(R.id.melody_ui_tag_view_visibility);
        // Work is posted only when the stored Integer differs from the reported visibility. For
        // example, a tag of 8 with visibility 0 posts, while a tag of 0 with visibility 0 does
        // not.
        if (tag instanceof Integer && ((Integer) tag).intValue() != visibility) {
            // Each mismatched callback posts its own runnable, so two quick callbacks queue two
            // runnables, each 200 ms after its own call.
            view.postDelayed(new VisibilityRestoreRunnable(view, 0), 200L);
        }
    }

    /**
     * Returns 1 through 6 unchanged. Any other value reaches throw null and raises a
     * NullPointerException.
     */
    public static int validateIndex(int value) {
        switch (value) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            default:
                throw null;
        }
    }

    /**
     * Puts the caller's entry first, then the device model, then the config value. The returned
     * string comes from AppConfig2.getTrackResult() and does not depend on the puts.
     */
    public static String addCommonFields(TrackEvent2 event, String key, String value, String deviceKey, String configKey) {
        event.put(key, value);
        event.put(deviceKey, DeviceInfo2.getDeviceModel());
        event.put(configKey, AppConfig2.getTrackValue());
        return AppConfig2.getTrackResult();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatException(String prefix, Exception exception) {
        return prefix + exception;
    }

    /**
     * The text goes through Logger2.mask before it is appended, and the builder keeps it.
     */
    public static String appendLogged(String text, StringBuilder builder) {
        builder.append(Logger2.mask(text));
        return builder.toString();
    }

    public static String concatType(String prefix, Type type) {
        return prefix + type;
    }

    public static StringBuilder newBuilder(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        return builder;
    }

    /**
     * Returns an iterator over a one-element list that holds a new AndroidDispatcherFactory. Any
     * Throwable thrown while building it is rethrown as ServiceConfigurationError with the
     * original as its cause.
     */
    public static Iterator loadDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable throwable) {
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
    }

    /**
     * The first value comes before the map in the argument order. Each later value follows its
     * key. The puts run in order, so a duplicate key keeps the later value: if key1 equals key4,
     * the map holds value4.
     */
    public static void putIntEntries(int value1, HashMap map, String key1, int value2, String key2, int value3, String key3, int value4, String key4) {
        map.put(key1, Integer.valueOf(value1));
        map.put(key2, Integer.valueOf(value2));
        map.put(key3, Integer.valueOf(value3));
        map.put(key4, Integer.valueOf(value4));
    }

    /**
     * The device address is masked with Logger2.mask before it is appended, and the builder keeps
     * the masked text.
     */
    public static void logDeviceAddress(DeviceInfo deviceInfo, StringBuilder builder, String tag) {
        builder.append(Logger2.mask(deviceInfo.getDeviceAddress()));
        Logger2.debug(tag, builder.toString());
    }

    public static void logIntPair(String prefix, int value, String tag) {
        Logger2.warn(tag, prefix + value);
    }

    public static void logBuilderInt(StringBuilder builder, int value, String tag) {
        builder.append(value);
        Logger2.debug(tag, builder.toString());
    }

    /**
     * Returns nothing and only changes the builder. For example, 3, "/", 5 and ")" append "3/5)".
     */
    public static void appendIntPair(StringBuilder builder, int first, String separator, int second, String suffix) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
        builder.append(suffix);
    }

    /**
     * Same as logBuilderInt, but logs at info level instead of debug.
     */
    public static void logBuilderIntTag(StringBuilder builder, int value, String tag) {
        builder.append(value);
        Logger2.info(tag, builder.toString());
    }

    /**
     * Only 1 and 2 have names. Other values return the string "null".
     */
    public static String describeMode(int value) {
        if (value == 1) {
            return "meet";
        }
        if (value == 2) {
            return "slice";
        }
        return "null";
    }

    /**
     * Only 1 to 3 have names. Other values, including 0, return the string "null".
     */
    public static String describeState(int value) {
        if (value == 1) {
            return "NONE";
        }
        if (value == 2) {
            return "ADDING";
        }
        if (value == 3) {
            return "REMOVING";
        }
        return "null";
    }

    /**
     * Values 1 to 6 map to the step names in order. Anything else returns the string "null".
     */
    public static String describeStep(int value) {
        if (value == 1) {
            return "INITIALIZE";
        }
        if (value == 2) {
            return "RESOURCE_CACHE";
        }
        if (value == 3) {
            return "DATA_CACHE";
        }
        if (value == 4) {
            return "SOURCE";
        }
        if (value == 5) {
            return "ENCODE";
        }
        if (value != 6) {
            return "null";
        }
        return "FINISHED";
    }

    /* Builders and messages under the names that callers use. */

    public static StringBuilder builder(String text) {
        // Each of these aliases returns a new builder from newBuilder, so callers never share one.
        return newBuilder(text);
    }

    public static StringBuilder startBuilder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder createBuilder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder toBuilder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder newStringBuilder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return newBuilder(text);
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    /**
     * withThrowable, formatError and format all return the prefix followed by the throwable's
     * toString.
     */
    public static String withThrowable(String prefix, Throwable throwable) {
        return prefix + throwable;
    }

    public static String formatError(String prefix, Throwable throwable) {
        return prefix + throwable;
    }

    public static String format(String prefix, Throwable throwable) {
        return prefix + throwable;
    }

    /** The directory name of a download: its kind and version, such as "fetch3", which DownloadTaskFactory parses back. */
    public static String buildType(String kind, int version) {
        // A negative version keeps its minus sign, for example "a" and -1 give "a-1".
        return kind + version;
    }

    /**
     * Returns the decimal text of the int, for example 2 gives "2".
     */
    public static String userActionValue(int userAction) {
        return String.valueOf(userAction);
    }

    /**
     * Makes the same three puts as addCommonFields and returns its AppConfig2 result.
     */
    public static String resolveAppVersion(TrackEvent2 event, String key, String value, String deviceKey, String configKey) {
        return addCommonFields(event, key, value, deviceKey, configKey);
    }

    public static String appendToString(Object value, StringBuilder builder) {
        builder.append(value);
        return builder.toString();
    }

    /**
     * Appends the throwable's toString, whereas BundleFactory.appendThrowable appends only its
     * message.
     */
    public static String appendThrowable(Throwable throwable, StringBuilder builder) {
        builder.append(throwable);
        return builder.toString();
    }

    /** The address is masked before it is appended. */
    public static String appendAddress(String address, StringBuilder builder) {
        // Uses Logger2.maskAddress, unlike appendLogged, which uses Logger2.mask.
        builder.append(Logger2.maskAddress(address));
        return builder.toString();
    }

    public static String buildWithAddress(String address, StringBuilder builder) {
        return appendAddress(address, builder);
    }

    /**
     * Returns nothing. The pair stays in the caller's builder, and appendValues below does the
     * same.
     */
    public static void appendPair(StringBuilder builder, Object first, String separator, Object second, String suffix) {
        builder.append(first).append(separator).append(second).append(suffix);
    }

    public static void appendValues(StringBuilder builder, Object first, String separator, Object second, String suffix) {
        appendPair(builder, first, separator, second, suffix);
    }

    /* Log a message and a value under the given tag. */

    public static void logValue(String prefix, Object value, String tag) {
        Logger2.debug(tag, prefix + value);
    }

    public static void logWithValue(String prefix, Object value, String tag) {
        Logger2.debug(tag, prefix + value);
    }

    /**
     * The builder keeps the value after the debug line is logged.
     */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        builder.append(value);
        Logger2.debug(tag, builder.toString());
    }

    public static void logWithInt(StringBuilder builder, int value, String tag) {
        // Delegates to logBuilderInt, so the line is logged at debug level.
        logBuilderInt(builder, value, tag);
    }
}

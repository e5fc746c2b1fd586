/*
 * Converts Android view visibility to and from an int code, applies a code to a view, and provides
 * message and logging helpers. fromView and fromVisibility produce the same codes that applyToView
 * consumes and visibilityName prints, so these methods must change together. INSTANCE is created
 * eagerly and serves the one instance method, log. Every other member is static and keeps no
 * state. The remaining methods join a prefix and a value, or append to a caller's StringBuilder,
 * and send the text to Logger2 or android.util.Log, with the tag as the last argument.
 */
package app.common2;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.enums.IntEnums;
import app.utils.Logger2;

import java.util.Objects;

public final class LogHelper {
    public static final LogHelper INSTANCE;

    static {
        // Created once, when the class is initialised.
        INSTANCE = new LogHelper();
    }

    // state: 1 removed, 2 visible, 3 gone, 4 invisible
    public static void applyToView(int state, View view) {
        // A state of 0 throws a NullPointerException before the subtraction. Negative values and
        // values above 4 match no branch and leave the view untouched.
        if (state == 0) {
            throw null;
        }
        int index = state - 1;
        // The view is removed only if it has a parent, so a detached view is skipped. Level 2 is
        // Log.VERBOSE, so the message is built only when verbose logging is enabled for that tag.
        if (index == 0) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager",
                            "SpecialEffectsController: Removing view " + view + " from container " + parent);
                }
                parent.removeView(view);
            }
        } else if (index == 1) {
            if (Log.isLoggable("FragmentManager", 2)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
            }
            // The values 0, 8 and 4 passed to setVisibility are View.VISIBLE, View.GONE and
            // View.INVISIBLE.
            view.setVisibility(0);
        } else if (index == 2) {
            if (Log.isLoggable("FragmentManager", 2)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
            }
            view.setVisibility(8);
        } else if (index == 3) {
            if (Log.isLoggable("FragmentManager", 2)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
            }
            view.setVisibility(4);
        }
    }

    /**
     * Maps 0 to 2, 4 to 4 and 8 to 3. For example, View.GONE (8) gives 3, which applyToView turns
     * back into GONE. Any other int throws an IllegalArgumentException.
     */
    public static int fromVisibility(int visibility) {
        if (visibility != 0) {
            if (visibility != 4) {
                if (visibility == 8) {
                    return 3;
                }
                throw new IllegalArgumentException(concat("Unknown visibility ", visibility));
            }
            return 4;
        }
        return 2;
    }

    public static int fromView(View view) {
        // A VISIBLE view with alpha exactly 0 counts as invisible (4). At alpha 0.5 the same view
        // gives 2.
        if (view.getAlpha() == 0.0f && view.getVisibility() == 0) {
            return 4;
        }
        return fromVisibility(view.getVisibility());
    }

    /**
     * Sends the message to Logger2.log under a fixed tag, with null as the third argument.
     */
    public void log(String message) {
        Logger2.log("OkHttpClients", message, null);
    }

    public static int[] newStateArray1() {
        return IntEnums.values(1);
    }

    /**
     * Example: value 5, origin 2, scale 3 and base 10 give 10 - (3 * 3) = 1.
     */
    public static float computeLerp(float value, float origin, float scale, float base) {
        return base - ((value - origin) * scale);
    }

    public static String concat2(String first, String second) {
        return first + second;
    }

    /**
     * The long is written in decimal, then the suffix. The builder's whole text is returned.
     */
    public static String appendLongPair(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendCharPair(StringBuilder builder, String text, char ch) {
        builder.append(text);
        builder.append(ch);
        return builder.toString();
    }

    /**
     * Example: "n=", 7 and ";" give a new builder holding "n=7;".
     */
    public static StringBuilder newBuilderIntStr(String prefix, int value, String suffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }

    public static StringBuilder newBuilderThree(String first, String second, String third) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder;
    }

    /**
     * Logs through android.util.Log.d directly, not through Logger2.
     */
    public static void logDebugInt(String prefix, int value, String tag) {
        Log.d(tag, prefix + value);
    }

    /**
     * Concatenation uses the exception's toString, so both its class name and message appear.
     */
    public static void logExceptionLine(String prefix, Exception exception, String tag) {
        Logger2.warn(tag, prefix + exception);
    }

    public static void logBooleanLine(String prefix, boolean flag, String tag) {
        Logger2.info(tag, prefix + flag);
    }

    /**
     * The builder keeps the appended int after the warn line is logged, and the two methods below
     * work the same way.
     */
    public static void appendIntLog(StringBuilder builder, int value, String tag) {
        builder.append(value);
        Logger2.warn(tag, builder.toString());
    }

    public static void logAppendString(StringBuilder builder, String text, String tag) {
        builder.append(text);
        Logger2.debug(tag, builder.toString());
    }

    public static void appendBoolLog(StringBuilder builder, boolean flag, String tag) {
        builder.append(flag);
        Logger2.debug(tag, builder.toString());
    }

    public static void logBoolConcat(String prefix, boolean flag, String tag) {
        Logger2.debug(tag, prefix + flag);
    }

    /**
     * Only 1 has a name. Every other value throws a NullPointerException.
     */
    public static String channelName(int value) {
        if (value == 1) {
            return "APP_CHANNEL";
        }
        throw null;
    }

    /**
     * Uses the same codes as applyToView. An unknown code returns the string "null", while
     * fromVisibility throws for unknown input.
     */
    public static String visibilityName(int value) {
        if (value == 1) {
            return "REMOVED";
        }
        if (value == 2) {
            return "VISIBLE";
        }
        if (value == 3) {
            return "GONE";
        }
        if (value != 4) {
            return "null";
        }
        return "INVISIBLE";
    }

    /**
     * Matching is exact and case-sensitive, so "Pad" throws an IllegalArgumentException. A null
     * name throws a NullPointerException with the message "Name is null".
     */
    public static int parseGradientSpread(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("pad")) {
            return 1;
        }
        if (name.equals("reflect")) {
            return 2;
        }
        if (name.equals("repeat")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.GradientSpread.".concat(name));
    }

    /* Messages and logs under the names that callers use; the tag comes last. */

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static String concat(String prefix, Object value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatValue(String prefix, Object value) {
        return prefix + value;
    }

    /**
     * Example: "a", 5 and "b" give "a5b". buildIntMessage below returns the same.
     */
    public static String concatInt(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatString(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }

    public static String buildIntMessage(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * Returns the builder itself so more can be appended. A null value adds "null".
     */
    public static StringBuilder newBuilder(String prefix, Object value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /** The name a downloaded file is stored under: its expected hash, then its own name. */
    public static String buildDestName(String sha256, String fileName) {
        // Example: "ab12" and "f.bin" give "ab12_f.bin".
        return sha256 + "_" + fileName;
    }

    /**
     * The static three-argument log is a separate overload from the instance log(String), and it
     * logs at debug level under the given tag.
     */
    public static void log(String prefix, Object value, String tag) {
        Logger2.debug(tag, prefix + value);
    }

    public static void logValue(String prefix, Object value, String tag) {
        Logger2.debug(tag, prefix + value);
    }

    public static void logWithValue(String prefix, Object value, String tag) {
        Logger2.debug(tag, prefix + value);
    }

    /**
     * logBoolean and logFlag give identical debug lines.
     */
    public static void logBoolean(String prefix, boolean flag, String tag) {
        Logger2.debug(tag, prefix + flag);
    }

    public static void logFlag(String prefix, boolean flag, String tag) {
        Logger2.debug(tag, prefix + flag);
    }

    /**
     * Logs at info level. The value stays in the caller's builder afterwards.
     */
    public static void logInfo(StringBuilder builder, String value, String tag) {
        Logger2.info(tag, builder.append(value).toString());
    }

    public static void infoWithValue(String prefix, Object value, String tag) {
        Logger2.info(tag, prefix + value);
    }

    /**
     * error, logError and logException each log the prefix followed by the throwable's toString at
     * error level.
     */
    public static void error(String prefix, Throwable throwable, String tag) {
        Logger2.error(tag, prefix + throwable);
    }

    public static void logError(String prefix, Throwable throwable, String tag) {
        Logger2.error(tag, prefix + throwable);
    }

    public static void logException(String prefix, Throwable throwable, String tag) {
        Logger2.error(tag, prefix + throwable);
    }

    /**
     * These append-and-log variants each log at debug level and leave the appended value in the
     * caller's builder.
     */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        Logger2.debug(tag, builder.append(value).toString());
    }

    public static void appendAndLogBoolean(StringBuilder builder, boolean flag, String tag) {
        Logger2.debug(tag, builder.append(flag).toString());
    }

    public static void appendAndLogString(StringBuilder builder, String text, String tag) {
        Logger2.debug(tag, builder.append(text).toString());
    }

    public static void logBuilder(StringBuilder builder, Object value, String tag) {
        Logger2.debug(tag, builder.append(value).toString());
    }

    public static void logWithString(StringBuilder builder, String text, String tag) {
        Logger2.debug(tag, builder.append(text).toString());
    }

    public static void logWithFlag(StringBuilder builder, Object value, String tag) {
        Logger2.debug(tag, builder.append(value).toString());
    }
}

/*
 * Builds text from a prefix and an int, either logging it at debug level under a tag or returning
 * it, and builds explicit intents that carry a command id and a device address as extras. Each
 * operation has a second name that only delegates to the first, so both names give the same result
 * and a change belongs in the first.
 */
package format;

import android.content.Context;
import android.content.Intent;

import app.utils.Logger2;

/**
 * Text and log lines that end in a number, and the command intents that carry a number and an
 * address.
 */
public final class IntLogFormatter {

    private IntLogFormatter() {
    }

    /** Logs the message and the number; the tag comes last. */
    public static void log(String prefix, int value, String tag) {
        Logger2.debug(tag, prefix + value);
    }

    public static void logInt(String prefix, int value, String tag) {
        Logger2.debug(tag, prefix + value);
    }

    public static void appendAndLog(StringBuilder builder, int value, String tag) {
        // The builder is changed in place and keeps the appended number afterwards, so reusing it
        // repeats that text in the next line.
        Logger2.debug(tag, builder.append(value).toString());
    }

    /** Appends the number and a closing character, and returns the whole text. */
    public static String appendIntAndChar(StringBuilder builder, int value, char end) {
        // For example, a builder holding "id=" with 5 and ';' returns "id=5;".
        return builder.append(value).append(end).toString();
    }

    public static String appendWithSuffix(StringBuilder builder, int value, char end) {
        return appendIntAndChar(builder, value, end);
    }

    public static String appendAndBuild(StringBuilder builder, int value, char end) {
        return appendIntAndChar(builder, value, end);
    }

    /** A result code as the analytics events report it. */
    public static String resultValue(int result) {
        return String.valueOf(result);
    }

    /**
     * A command intent for the app's Bluetooth core service, with the command id and the device
     * address under the given keys.
     */
    public static Intent createIntent(Context context, String idKey, int id, String addressKey, String address) {
        // setClassName pairs the context's package with the class name, so the intent is explicit.
        Intent intent = new Intent().setClassName(context, "com.oplus.melody.btsdk.multidevice.HeadsetCoreService");
        intent.putExtra(idKey, id);
        intent.putExtra(addressKey, address);
        return intent;
    }

    public static Intent buildIntent(Context context, String idKey, int id, String addressKey, String address) {
        return createIntent(context, idKey, id, addressKey, address);
    }
}

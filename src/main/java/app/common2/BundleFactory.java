package app.common2;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.enums.IntEnums;
import app.utils.Logger2;

import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.valberen.vfxmodelviewer.utils.Float3;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

public final class BundleFactory {
    public static int[] newStateArray4() {
        return IntEnums.values(4);
    }

    /**
     * 1 to 4 pass through unchanged; any other value throws NullPointerException.
     */
    public static int validateLevel(int value) {
        if (value == 1) {
            return 1;
        }
        if (value == 2) {
            return 2;
        }
        if (value == 3) {
            return 3;
        }
        if (value != 4) {
            throw null;
        }
        return 4;
    }

    public static float scaledY(Float3 float3, float scale, float offset) {
        float y = float3.getY();
        return (y * scale) + offset;
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * If intKey equals key, the int replaces the string in the same Bundle.
     */
    public static Bundle bundleOfWithInt(String key, String value, String intKey, int intValue) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        bundle.putInt(intKey, intValue);
        return bundle;
    }

    public static LiveData observeDevice(String address) {
        return Transformations.distinctUntilChanged(EarphoneRepository.getInstance().observeEarphone(address));
    }

    public static String getColumnString(Cursor cursor, String column, String expression) {
        String string = cursor.getString(cursor.getColumnIndex(column));
        kotlin.jvm.internal.Intrinsics.checkNotNull(string, expression);
        return string;
    }

    /**
     * The simple name is written twice. For String with separator "/" and suffix ";" this appends
     * "String/String;".
     */
    public static String appendClassNames(Class cls, StringBuilder builder, String separator, String suffix) {
        builder.append(cls.getSimpleName());
        builder.append(separator);
        builder.append(cls.getSimpleName());
        builder.append(suffix);
        return builder.toString();
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String appendThree(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    public static String appendBoolChar(StringBuilder builder, boolean flag, char ch) {
        builder.append(flag);
        builder.append(ch);
        return builder.toString();
    }

    /**
     * A throwable without a message appends the text "null".
     */
    public static String appendMessage(Throwable throwable, StringBuilder builder) {
        builder.append(throwable.getMessage());
        return builder.toString();
    }

    public static StringBuilder newBuilderChar(char ch) {
        StringBuilder builder = new StringBuilder();
        builder.append(ch);
        return builder;
    }

    public static StringBuilder newBuilderIntPair(String prefix, int first, String separator, int second, String suffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(first);
        builder.append(separator);
        builder.append(second);
        builder.append(suffix);
        return builder;
    }

    public static StringBuilder newBuilderBool(String prefix, boolean flag, String suffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(flag);
        builder.append(suffix);
        return builder;
    }

    /**
     * Always yields a single fixed handler. Any failure while building it is rethrown as
     * ServiceConfigurationError.
     */
    public static Iterator loadPreHandlers() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable throwable) {
            throw new ServiceConfigurationError(throwable.getMessage(), throwable);
        }
    }

    public static void logConcatInt(String prefix, int value, String tag) {
        Logger2.info(tag, prefix + value);
    }

    public static void logConcat(String prefix, String text, String tag) {
        Logger2.warn(tag, prefix + text);
    }

    /**
     * The text is masked before it is appended and logged.
     */
    public static void logAppended(String text, StringBuilder builder, String tag) {
        builder.append(Logger2.mask(text));
        Logger2.debug(tag, builder.toString());
    }

    /**
     * Written at error level, unlike the debug and warn helpers beside it.
     */
    public static void logCharPair(StringBuilder builder, char ch, String text, String tag) {
        builder.append(ch);
        builder.append(text);
        Log.e(tag, builder.toString());
    }

    /**
     * Same names as describeCacheSource, but an unknown value throws NullPointerException here
     * instead of returning "null".
     */
    public static String describeCacheLevel(int value) {
        if (value == 1) {
            return "MEMORY_CACHE";
        }
        if (value == 2) {
            return "MEMORY";
        }
        if (value == 3) {
            return "DISK";
        }
        if (value == 4) {
            return "NETWORK";
        }
        throw null;
    }

    public static String describeInitStep(int value) {
        if (value == 1) {
            return "INITIALIZE";
        }
        if (value == 2) {
            return "SWITCH_TO_SOURCE_SERVICE";
        }
        if (value == 3) {
            return "DECODE_DATA";
        }
        return "null";
    }

    /**
     * Unknown values return the string "null".
     */
    public static String describeConnectType(int value) {
        if (value == 1) {
            return "CONNECT_BY_ACCOUNT";
        }
        if (value == 2) {
            return "BACK_CONNECT_BY_ACCOUNT";
        }
        if (value == 3) {
            return "NORMAL_CONNECT";
        }
        if (value != 4) {
            return "null";
        }
        return "NORMAL_BACK_CONNECT";
    }

    public static String describeCacheSource(int value) {
        if (value == 1) {
            return "MEMORY_CACHE";
        }
        if (value == 2) {
            return "MEMORY";
        }
        if (value == 3) {
            return "DISK";
        }
        if (value != 4) {
            return "null";
        }
        return "NETWORK";
    }

    /* Bundles, LiveData and messages under the names that callers use. */

    public static Bundle createBundle(String key, String value) {
        return bundleOf(key, value);
    }

    public static Bundle of(String key, String value) {
        return bundleOf(key, value);
    }

    public static Bundle createBundleWithInt(String key, String value, String intKey, int intValue) {
        return bundleOfWithInt(key, value, intKey, intValue);
    }

    public static Bundle create(String key, String value, String intKey, int intValue) {
        return bundleOfWithInt(key, value, intKey, intValue);
    }

    /** The earphone of this address, as LiveData. */
    public static LiveData forAddress(String address) {
        return observeDevice(address);
    }

    public static LiveData getEarphoneLiveData(String address) {
        return observeDevice(address);
    }

    public static LiveData createStatusSource(String address) {
        return observeDevice(address);
    }

    public static String dialogTypeValue(int dialogType) {
        return String.valueOf(dialogType);
    }

    public static String toDialogType(int dialogType) {
        return String.valueOf(dialogType);
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static StringBuilder concat(String prefix, Object value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder concat(String prefix, Object first, String separator, Object second, String suffix) {
        return concat(prefix, first, separator).append(second).append(suffix);
    }

    public static StringBuilder buildMessage(String prefix, Object value, String suffix) {
        return concat(prefix, value, suffix);
    }

    public static StringBuilder buildMessage(String prefix, Object first, String separator, Object second, String suffix) {
        return concat(prefix, first, separator, second, suffix);
    }

    public static StringBuilder builder(String prefix, Object first, String separator, Object second, String suffix) {
        return concat(prefix, first, separator, second, suffix);
    }

    public static StringBuilder startMessage(String prefix, Object value, String suffix) {
        return concat(prefix, value, suffix);
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }

    public static String join(StringBuilder builder, Object first, String separator, Object second) {
        return builder.append(first).append(separator).append(second).toString();
    }

    public static String appendThrowable(Throwable throwable, StringBuilder builder) {
        return appendMessage(throwable, builder);
    }

    public static void logValue(String prefix, Object value, String tag) {
        Logger2.debug(tag, prefix + value);
    }

    /** The address is masked before the line is logged. */
    public static void logWithAddress(String address, StringBuilder builder, String tag) {
        Logger2.debug(tag, builder.append(Logger2.maskAddress(address)).toString());
    }
}

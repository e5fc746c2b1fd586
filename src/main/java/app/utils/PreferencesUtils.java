/*
 * Preference helpers over a SharedPreferences obtained through MelodyAlivePreferencesHelper from
 * the application context. Reads pick the getter from the default's runtime type, and writes pick
 * the putter from the value's type, falling back to toString. readFlagForAddress looks up a
 * boolean first under the key from getHashedKey and then under a masked-address key.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;

import java.util.function.Function;

public class PreferencesUtils {

    public static String getPreferencesName() {
        return AppContext.context.getPackageName() + "_preferences";
    }

    public static SharedPreferences getPreferences(Context context) {
        // Using the application context avoids holding on to an activity or service context.
        return MelodyAlivePreferencesHelper.getPreferences(context.getApplicationContext());
    }

    public static <T> T getPreference(Context context, String key, T defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        if (defaultValue instanceof Integer) {
            // The default's runtime type selects the getter, so a default of 5 reads getInt(key,
            // 5); a default of any other type, or null, is returned without reading.
            defaultValue = (T) Integer.valueOf(preferences.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof String) {
            defaultValue = (T) preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            defaultValue = (T) Boolean.valueOf(preferences.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Long) {
            defaultValue = (T) Long.valueOf(preferences.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Float) {
            defaultValue = (T) Float.valueOf(preferences.getFloat(key, (Float) defaultValue));
        }
        return defaultValue;
    }

    public static void putPreference(Context context, String key, Object object) {
        // A null context makes the write a silent no-op.
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types are stored as their toString text, so reading them back needs a String
            // default in getPreference.
            editor.putString(key, object.toString());
        }
        // apply commits to memory at once and writes to disk asynchronously, without a result.
        editor.apply();
    }

    public static boolean readFlagForAddress(String address) {
        String key = getHashedKey(address);
        SharedPreferences preferences = getPreferences(AppContext.context);
        // The contains check lets a stored false under the hashed key win instead of falling
        // through to the masked key.
        if (preferences.contains(key)) {
            return preferences.getBoolean(key, false);
        }

        // 再尝试以掩码地址作为key读取
        Function<String, String> transform2 =
                address2 -> {
                    StringBuilder builder = new StringBuilder();
                    builder.append(address2.hashCode()).append("_");
                    // An empty address gives the key "<hashCode>_EMPTY".
                    if (TextUtils.isEmpty(address2)) {
                        builder.append("EMPTY");
                    } else {
                        String[] split = address2.split(":");
                        // Only a six-part colon address is masked, keeping its first two and last
                        // two octets after the hash prefix.
                        if (split.length == 6) {
                            builder.append(split[0])
                                    .append(":")
                                    .append(split[1])
                                    .append("******")
                                    .append(split[split.length - 2])
                                    .append(":")
                                    .append(split[split.length - 1]); // 压缩中间的16进制表示 AA:BB******EE:FF
                        } else {
                            builder.append("INVALID"); // 非6段，直接用通用名称
                        }
                    }
                    return builder.toString();
                };
        // When neither key is present, the flag reads as false.
        return preferences.getBoolean(transform2.apply(address), false);
    }

    public static String getHashedKey(String address) {
        // The key joins String.hashCode and LogUtils.hash of the address with an underscore.
        return address.hashCode() + "_" + LogUtils.hash(address);
    }
}

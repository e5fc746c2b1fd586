/*
 * Converts objects to and from JSON text through one shared Gson, plus a Bundle path that Gson's
 * reflection would not give. On output, a Bundle becomes a flat JSON object with one member per
 * key. On input, a flat JSON object becomes a Bundle of strings. Null or blank input gives null
 * rather than an exception.
 */
package app.utils;

import android.os.Bundle;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * JSON through one shared Gson. Field names lose their "m" prefix ("mUpgradeState" is written as
 * "upgradeState"); a Bundle is written as a plain JSON object of its values.
 */
public final class JsonUtils {
    /**
     * One configured instance serves every call, so the prefix rule applies to every field written
     * or read, on both sides.
     */
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNaming()).create();

    private JsonUtils() {
    }

    /** Drops the one-letter "m" prefix of member field names. */
    public static final class FieldNaming implements FieldNamingStrategy {
        public static final Pattern PREFIX_PATTERN = Pattern.compile("m[A-Z].*");

        @Override
        public String translateName(Field field) {
            String name = field.getName();
            // For "mUpgradeState" the pattern matches, so 'U' is lowered and "pgradeState"
            // appended, giving "upgradeState". "mode" and a bare "m" fail the pattern and are kept
            // as they are.
            return PREFIX_PATTERN.matcher(name).matches() ? Character.toLowerCase(name.charAt(1)) + name.substring(2) : name;
        }
    }

    public static String toJson(Object obj) {
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            JsonObject json = new JsonObject();
            for (String key : bundle.keySet()) {
                // Each value is turned into a tree on its own, so the keys come straight from the
                // Bundle and no Bundle fields are written.
                json.add(key, GSON.toJsonTree(bundle.get(key)));
            }
            return json.toString();
        }
        return GSON.toJson(obj);
    }

    /** Null or blank text gives null. */
    public static <T> T fromJson(String json, Class<T> type) {
        return json == null || json.trim().isEmpty() ? null : GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return json == null || json.trim().isEmpty() ? null : GSON.<T>fromJson(json, type);
    }

    /** UTF-8 JSON bytes; null bytes give null. */
    public static <T> T fromJson(byte[] json, Class<T> type) {
        // Blank decoded text also gives null, because this goes through the String overload.
        return json == null ? null : fromJson(new String(json, java.nio.charset.StandardCharsets.UTF_8), type);
    }

    /** A JSON object of strings as a Bundle; null for null, blank or malformed text. */
    public static Bundle parseBundle(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            Bundle bundle = new Bundle();
            // Malformed text, a non-object root, or a member holding an object each throw, and the
            // catch below turns that into null. Number and boolean values are stored as their
            // text.
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                bundle.putString(entry.getKey(), value.isJsonNull() ? null : value.getAsString());
            }
            return bundle;
        } catch (RuntimeException e) {
            return null;
        }
    }
}

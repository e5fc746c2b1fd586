/*
 * All calls share one Gson, which is thread-safe. The TypeToken carries generic arguments, such as
 * a list's element type, that a Class cannot.
 */
package com.brilanex.onepluspods.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson conversions of this app.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** Parses json into the type given; a malformed text throws JsonParseException. */
    public static <T> T jsonToBean(String json, TypeToken<T> type) {
        return GSON.fromJson(json, type.getType());
    }
}

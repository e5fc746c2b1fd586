package com.oplus.melody.model.db;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The stored type of a per-language text column (JSON text of language key to text).
 */
class LanguageTextMapType extends TypeToken<Map<String, String>> {
}

package com.oplus.melody.model.db;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The stored type of a theme id list column (JSON text), as the DAOs read it back.
 */
class ThemeIdListType extends TypeToken<List<String>> {
}

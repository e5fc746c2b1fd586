package app.task;

import java.util.List;

import sqlite.ConfigCallback;

/**
 * Holds a key, its values and a helper.
 */
public final class ConfigHolder implements ConfigCallback {
    public String key;
    public List<Object> values;
    public BaseDatabase.DbHelper helper;
}

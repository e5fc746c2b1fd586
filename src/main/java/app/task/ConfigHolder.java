package app.task;

import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Holds a key, its values and a helper.
 */
public final class ConfigHolder implements SupportSQLiteStatement {
    public String key;
    public List<Object> values;
    public BaseDatabase.DbHelper helper;
}

package app.task;

import java.util.List;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * Holds the items passed to the helper with each query.
 */
public final class ItemHolder implements SupportSQLiteProgram {
    public List<Object> items;
}

package app.task;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Holds the helper that branch 0 receives queries through.
 */
public final class QueryHolder implements SupportSQLiteDatabase {
    public BaseDatabase.DbHelper helper;
}

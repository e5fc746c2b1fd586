package app.task;

/**
 * Gives callers the androidx.sqlite.db.SupportSQLiteOpenHelper behind a wrapper; OpenHelperWrapper returns its delegate.
 */
public interface OpenHelperProvider {
    androidx.sqlite.db.SupportSQLiteOpenHelper getOpenHelper();
}

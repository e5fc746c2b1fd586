/*
 * Wraps a SupportSQLiteOpenHelper. Name lookups and write-ahead-logging changes go straight to the
 * delegate, and getOpenHelper exposes that delegate to callers.
 */
package app.task;

import java.util.ArrayList;
import java.util.Objects;

public final class OpenHelperWrapper implements androidx.sqlite.db.SupportSQLiteOpenHelper, OpenHelperProvider {

    /**
     * Must be assigned before getDatabaseName or setWriteAheadLoggingEnabled is called, since both
     * dereference it without a check.
     */
    public androidx.sqlite.db.SupportSQLiteOpenHelper delegate;
    public DatabaseStub databaseStub;

    @Override
    public androidx.sqlite.db.SupportSQLiteOpenHelper getOpenHelper() {
        return delegate;
    }

    /**
     * Declares no members of its own; a concrete subclass must implement the whole
     * SupportSQLiteDatabase interface.
     */
    public abstract static class DatabaseStub implements androidx.sqlite.db.SupportSQLiteDatabase {
    }

    /**
     * Also abstract, so only subclasses supply statement behaviour; both fields start null.
     */
    public abstract static class SqlQuery implements androidx.sqlite.db.SupportSQLiteStatement {
        public String sql;
        public ArrayList<Object> bindArgs;
    }

    // The database stub is never usable here, so this always throws.
    @Override
    public void close() {
        Objects.requireNonNull(databaseStub);
        throw null;
    }

    @Override
    public String getDatabaseName() {
        return delegate.getDatabaseName();
    }

    @Override
    public androidx.sqlite.db.SupportSQLiteDatabase getWritableDatabase() {
        // getWritableDatabase and getReadableDatabase behave like close: each throws NullPointerException whether or not
        // databaseStub is set.
        Objects.requireNonNull(databaseStub);
        throw null;
    }

    @Override
    public androidx.sqlite.db.SupportSQLiteDatabase getReadableDatabase() {
        Objects.requireNonNull(databaseStub);
        throw null;
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        delegate.setWriteAheadLoggingEnabled(enabled);
    }
}

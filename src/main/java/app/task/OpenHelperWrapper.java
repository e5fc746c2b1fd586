package app.task;

import java.util.ArrayList;
import java.util.Objects;

public final class OpenHelperWrapper implements z0.c_2, OpenHelperProvider {

    public z0.c_2 delegate;
    public DatabaseStub databaseStub;

    @Override
    public z0.c_2 getOpenHelper() {
        // Only the delegate is exposed. getDatabaseName and setWriteAheadLoggingEnabled forward to
        // it.
        return delegate;
    }

    public static final class DatabaseStub implements z0.b {
    }

    public static class SqlQuery implements z0.g_2 {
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
    public z0.b h0() {
        // h0 and p0 behave like close: each throws NullPointerException whether or not
        // databaseStub is set.
        Objects.requireNonNull(databaseStub);
        throw null;
    }

    @Override
    public z0.b p0() {
        Objects.requireNonNull(databaseStub);
        throw null;
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        delegate.setWriteAheadLoggingEnabled(enabled);
    }
}

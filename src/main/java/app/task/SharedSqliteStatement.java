/*
 * Lends one lazily compiled statement, built from createSql(), to one caller at a time. Callers
 * that arrive while it is lent get a freshly compiled statement instead. Passing the shared
 * statement back to release() frees it for the next caller.
 */
package app.task;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class SharedSqliteStatement {
    public final RoomDatabase database;
    public final AtomicBoolean inUse = new AtomicBoolean(false);
    public volatile SupportSQLiteStatement statement;

    public abstract String createSql();

    public SharedSqliteStatement(RoomDatabase database) {
        this.database = database;
    }

    // Hands out the shared statement when it is free, otherwise a fresh one.
    public SupportSQLiteStatement getStatement() {
        this.database.assertNotMainThread();
        if (this.inUse.compareAndSet(false, true)) {
            if (this.statement == null) {
                this.statement = createStatement();
            }
            return this.statement;
        }
        return createStatement();
    }

    public final SupportSQLiteStatement createStatement() {
        String createSql = createSql();
        RoomDatabase database = this.database;
        database.assertNotMainThread();
        database.assertNotSuspendingTransaction();
        // Compiles against the writable database on each call, off the main thread and outside a
        // suspending transaction.
        return database.getOpenHelper().getWritableDatabase().compileStatement(createSql);
    }

    public void release(SupportSQLiteStatement releasedStatement) {
        // A fresh statement handed out while the shared one was busy does not match, so releasing
        // it leaves the shared one marked in use.
        if (releasedStatement == this.statement) {
            this.inUse.set(false);
        }
    }
}

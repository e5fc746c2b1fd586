/*
 * Base for data-migration policies: attach stores the Context, openDatabase builds a
 * MelodyDatabaseHelper from it and keeps it in dbHelper, and subclasses supply migrate and close.
 * attach must run before openDatabase, because the helper is built from the stored context.
 */
package app.migrate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.executor.ThreadPools;

import app.utils.Logger2;

public abstract class AbsDataMigratePolicy {
    public Context context;
    public MelodyDatabaseHelper dbHelper;

    public abstract void close();

    public abstract boolean migrate();

    /**
     * Hands the task to ThreadPools' serialExecutor, so the caller does not wait for it to finish.
     */
    public void runOnDbThread(Runnable runnable) {
        int poolState = ThreadPools.cpuCount;
        ThreadPools.MainAndSerialExecutors.serialExecutor.execute(runnable);
    }

    public void attach(Context context) {
        this.context = context;
    }

    /**
     * Returns null instead of throwing when opening fails, so callers must test the result.
     */
    public SQLiteDatabase openDatabase(String name, int version) {
        try {
            dbHelper = new MelodyDatabaseHelper(this.context, name, version);
            return dbHelper.getWritableDatabase();
        }catch (Exception e) {
            Logger2.error("AbsDataMigratePolicy", "init failed", e);
        }
        return null;
    }
}

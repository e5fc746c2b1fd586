/*
 * Immutable bundle of settings for opening a Room database: open helper factory, name, migration
 * container, callbacks, version, executors and flags. It also holds the rule that decides whether
 * a version change needs migration. All fields are set once in the constructor and then only read.
 */
package app.task;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class DatabaseConfig {
    public final androidx.sqlite.db.SupportSQLiteOpenHelper.Factory openHelperFactory;
    public final Context context;
    public final String name;
    public final androidx.room.RoomDatabase.MigrationContainer migrationContainer;
    public final List<androidx.room.RoomDatabase.Callback> migrations;
    public final int version;
    public final boolean allowDowngrade;
    public final List<Object> typeConverters;
    public final boolean multiInstanceEnabled;
    public final Executor queryExecutor;
    public final Executor transactionExecutor;

    @SuppressLint("LambdaLast")
    public DatabaseConfig(Context context, String name, androidx.sqlite.db.SupportSQLiteOpenHelper.Factory openHelperFactory,
            androidx.room.RoomDatabase.MigrationContainer migrationContainer,
            List migrations, boolean allowMainThreadQueries,
            int version,
            Executor queryExecutor,
            Executor transactionExecutor,
            boolean temporary, boolean multiInstanceEnabled, boolean allowDowngrade,
            Set migrationKeptTables,
            String copyFromAssetPath, File copyFromFile,
            Callable copyFromInputStreamCallable,
            List typeConverters) {

        this.openHelperFactory = openHelperFactory;
        this.context = context;
        this.name = name;
        this.migrationContainer = migrationContainer;
        this.migrations = migrations;
        this.version = version;
        this.queryExecutor = queryExecutor;
        this.transactionExecutor = transactionExecutor;
        this.multiInstanceEnabled = multiInstanceEnabled;
        this.allowDowngrade = allowDowngrade;
        // A null converter list becomes an immutable empty list, so readers can iterate
        // typeConverters without a null check.
        if (typeConverters == null) {
            this.typeConverters = Collections.emptyList();
        } else {
            this.typeConverters = typeConverters;
        }
    }

    /**
     * Returns false when the version goes down and downgrades are allowed, and
     * multiInstanceEnabled in every other case. Example: current 5, new 3 and allowDowngrade true
     * give false; current 3 and new 5 give multiInstanceEnabled whatever allowDowngrade is.
     */
    public boolean isMigrationRequired(int currentVersion, int newVersion) {
        boolean resetVersion = currentVersion > newVersion;
        if (resetVersion && allowDowngrade) {
            return false;
        }
        return multiInstanceEnabled;
    }
}

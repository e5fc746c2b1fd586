/*
 * Manages a Room-backed SQLite database through the SupportSQLiteOpenHelper callbacks. onCreate
 * builds the tables, onUpgrade and onDowngrade migrate or reset them, and onOpen checks the stored
 * identity hash and wires the open database into its RoomDatabase. The schema delegate creates and
 * validates the tables. It must be a MelodyDatabase_Impl.SchemaDelegate, because the create, open
 * and reset paths cast it to reach the database's callbacks. createMasterTable stamps the identity
 * hash that onOpen checks. The migration configuration is kept only until the first successful
 * onOpen, so migrations can only run before that.
 */
package app.task;

import android.database.Cursor;
import android.util.Log;

import app.common2.StringUtils;

import com.oplus.melody.model.db.MelodyDatabase_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class MelodyDatabaseOpenDelegate extends androidx.sqlite.db.SupportSQLiteOpenHelper.Callback {
    /**
     * Creates and validates the tables. onCreate, onOpen and the destructive path cast it to
     * MelodyDatabase_Impl.SchemaDelegate, so any other subclass throws ClassCastException there.
     */
    public final DatabaseSchema schemaDelegate;
    /**
     * Kept until the first successful open. onOpen sets it to null, after which any call to onUpgrade can
     * only throw.
     */
    public androidx.room.DatabaseConfiguration migrationContainer;

    /**
     * Result of onValidateSchema. message is read only when isValid is false, to build the
     * IllegalStateException text.
     */
    public static class ValidationResult {

        public final boolean isValid;
        public final String message;

        public ValidationResult(boolean isValid, String message) {
            this.isValid = isValid;
            this.message = message;
        }
    }

    public static abstract class DatabaseSchema {

        /**
         * Becomes the helper's target version through the constructor's super call.
         */
        public final int version;

        public DatabaseSchema(int version) {
            this.version = version;
        }

        public abstract void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase databaseCallback);

        public abstract ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase databaseCallback);
    }

    /**
     * identityHash and legacyHash are not stored; the accepted hashes are the literals checked in
     * onOpen().
     */
    public MelodyDatabaseOpenDelegate(androidx.room.DatabaseConfiguration databaseConfig, DatabaseSchema databaseSchema,
            String identityHash, String legacyHash) {
        // The schema's version is the version the database is opened at; a stored version below or
        // above it leads to onUpgrade or onDowngrade.
        super(databaseSchema.version);
        this.migrationContainer = databaseConfig;
        this.schemaDelegate = databaseSchema;
    }

    @Override
    public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase databaseCallback) {
        boolean isEmpty;
        androidx.sqlite.db.SupportSQLiteDatabase supportSQLiteDatabase = databaseCallback;
        // Counts every schema object except android_metadata. A non-zero count means the file
        // already had content, as a pre-packaged database does.
        Cursor rawQuery = supportSQLiteDatabase.query("SELECT count(*) FROM sqlite_master WHERE name != 'android_metadata'");
        try {
            if (rawQuery.moveToFirst()) {
                isEmpty = rawQuery.getInt(0) == 0;
            } else {
                // If the count query returns no row, the file counts as non-empty, which forces
                // the validation below.
                isEmpty = false;
            }
        } finally {
            rawQuery.close();
        }
        // Tables are created before validation, so validation checks the combined result and not
        // only the objects that were already there.
        this.schemaDelegate.createAllTables(supportSQLiteDatabase);
        if (!isEmpty) {
            ValidationResult onValidateSchema = this.schemaDelegate.onValidateSchema(supportSQLiteDatabase);
            if (!onValidateSchema.isValid) {
                throw new IllegalStateException(StringUtils.newBuilder("Pre-packaged database has an invalid schema: ").append(onValidateSchema.message).toString());
            }
        }
        // Stamps the identity hash, so the next onOpen finds room_master_table and checks the hash
        // instead of validating the schema again.
        createMasterTable(supportSQLiteDatabase);
        MelodyDatabase_Impl.SchemaDelegate schema = (MelodyDatabase_Impl.SchemaDelegate) this.schemaDelegate;
        // Registered callbacks get onCreate only after the master table is written.
        List<androidx.room.RoomDatabase.Callback> callbacks = schema.database.mCallbacks;
        if (callbacks != null) {
            int size = callbacks.size();
            for (int i = 0; i < size; i++) {
                schema.database.mCallbacks.get(i).onCreate(supportSQLiteDatabase);
            }
        }
    }

    /**
     * Downgrades take the same path as upgrades; onUpgrade searches in either direction.
     */
    @Override
    public void onDowngrade(androidx.sqlite.db.SupportSQLiteDatabase databaseCallback, int oldVersion, int newVersion) {
        onUpgrade(databaseCallback, oldVersion, newVersion);
    }

    @Override
    public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase databaseCallback) {
        boolean hasMasterTable;
        androidx.sqlite.db.SupportSQLiteDatabase supportSQLiteDatabase = databaseCallback;
        // A matching row yields 1, so hasMasterTable is true only when room_master_table exists.
        Cursor rawQuery = supportSQLiteDatabase.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name='room_master_table'");
        try {
            if (rawQuery.moveToFirst()) {
                hasMasterTable = rawQuery.getInt(0) != 0;
            } else {
                hasMasterTable = false;
            }
        } finally {
            rawQuery.close();
        }
        if (hasMasterTable) {
            String identityHash = null;
            // Reads the row that createMasterTable writes under id 42. With no such row
            // identityHash stays null, and null fails the check below.
            Cursor hashCursor = supportSQLiteDatabase.query(new androidx.sqlite.db.SimpleSQLiteQuery("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1"));
            try {
                if (hashCursor.moveToFirst()) {
                    identityHash = hashCursor.getString(0);
                }
            } finally {
                hashCursor.close();
            }
            // Only the two literal hashes are accepted. createMasterTable writes the first one, so
            // a database stamped by this class passes.
            if (!"51f5653e99e8540537fc0ebdc970e25c".equals(identityHash) && !"82a59ac9883a2dfdbc94a714ec9850fa".equals(identityHash)) {
                throw new IllegalStateException("Room cannot verify the data integrity. Looks like you've changed schema but forgot to update the version number. You can simply fix this by increasing the version number.");
            }
        } else {
            // Without a master table the schema is validated and, if valid, stamped, so later
            // opens take the hash path instead.
            ValidationResult onValidateSchema = this.schemaDelegate.onValidateSchema(supportSQLiteDatabase);
            if (onValidateSchema.isValid) {
                createMasterTable(supportSQLiteDatabase);
            } else {
                throw new IllegalStateException(StringUtils.newBuilder("Pre-packaged database has an invalid schema: ").append(onValidateSchema.message).toString());
            }
        }
        MelodyDatabase_Impl.SchemaDelegate schema = (MelodyDatabase_Impl.SchemaDelegate) this.schemaDelegate;
        // mDatabase is set before the invalidation tracker is set up and before the callbacks'
        // onOpen runs.
        schema.database.mDatabase = supportSQLiteDatabase;
        androidx.room.InvalidationTracker tracker = schema.database.mInvalidationTracker;
        // The invalidation tracker sets up its temp table only once
        synchronized (tracker) {
            if (tracker.mInitialized) {
                Log.e("ROOM", "Invalidation tracker is initialized twice :/.");
            } else {
                supportSQLiteDatabase.execSQL("PRAGMA temp_store = MEMORY;");
                supportSQLiteDatabase.execSQL("PRAGMA recursive_triggers='ON';");
                supportSQLiteDatabase.execSQL("CREATE TEMP TABLE room_table_modification_log(table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
                tracker.syncTriggers(supportSQLiteDatabase);
                // Precompiles the statement that resets invalidated flags from 1 back to 0.
                tracker.mCleanupStatement = new androidx.sqlite.db.framework.FrameworkSQLiteStatement(supportSQLiteDatabase.mDelegate.compileStatement("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1 "));
                tracker.mInitialized = true;
            }
        }
        List<androidx.room.RoomDatabase.Callback> callbacks = schema.database.mCallbacks;
        if (callbacks != null) {
            int size = callbacks.size();
            for (int i = 0; i < size; i++) {
                schema.database.mCallbacks.get(i).onOpen(supportSQLiteDatabase);
            }
        }
        // After this, a later onUpgrade finds no configuration, reaches the not-migrated branch
        // and throws.
        this.migrationContainer = null;
    }

    @Override
    public void onUpgrade(androidx.sqlite.db.SupportSQLiteDatabase databaseCallback, int oldVersion, int newVersion) {
        boolean migrated = true;
        androidx.room.DatabaseConfiguration databaseConfig = this.migrationContainer;
        if (databaseConfig != null) {
            androidx.room.RoomDatabase.MigrationContainer migrationContainer = databaseConfig.migrationContainer;
            List<androidx.room.migration.Migration> findMigrationPath;
            findPath: {
                // Equal versions give an empty path, so the block below still drops FTS triggers,
                // validates and restamps the master table without running any migration.
                if (oldVersion != newVersion) {
                    boolean upgrade = newVersion > oldVersion;
                    ArrayList<androidx.room.migration.Migration> path = new ArrayList<>();
                    int current = oldVersion;
                    // Walk from the current version, each step taking the farthest reachable target
                    while (upgrade ? current < newVersion : current > newVersion) {
                        TreeMap<Integer, androidx.room.migration.Migration> targets = migrationContainer.mMigrations.get(current);
                        if (targets != null) {
                            Iterator<Integer> keys = (upgrade ? targets.descendingKeySet() : targets.keySet()).iterator();
                            boolean found = false;
                            while (keys.hasNext()) {
                                int targetVersion = keys.next();
                                if (upgrade ? targetVersion <= newVersion && targetVersion > current
                                        : targetVersion >= newVersion && targetVersion < current) {
                                    path.add(targets.get(targetVersion));
                                    found = true;
                                    current = targetVersion;
                                    break;
                                }
                            }
                            if (found) {
                                continue;
                            }
                        }
                        // If no migration starts from current, or none lands in range, the whole
                        // path is abandoned; a partial path never runs.
                        findMigrationPath = null;
                        break findPath;
                    }
                    findMigrationPath = path;
                } else {
                    findMigrationPath = Collections.emptyList();
                }
            }
            if (findMigrationPath != null) {
                // Drop FTS content sync triggers before running the migrations
                ArrayList<String> triggers = new ArrayList<>();
                // Trigger names are read into a list before any DROP runs. Only triggers with the
                // room_fts_content_sync_ prefix are dropped, and all others stay.
                Cursor cursor = databaseCallback.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (cursor.moveToNext()) {
                        triggers.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                for (String trigger : triggers) {
                    if (trigger.startsWith("room_fts_content_sync_")) {
                        databaseCallback.execSQL("DROP TRIGGER IF EXISTS " + trigger);
                    }
                }
                // Migrations run in path order on the same database, and any exception one of them
                // throws propagates out of onUpgrade.
                Iterator<androidx.room.migration.Migration> it = findMigrationPath.iterator();
                while (it.hasNext()) {
                    it.next().migrate(databaseCallback);
                }
                // If the schema fails validation after the migrations, the open is aborted and the
                // hash is not stamped.
                ValidationResult onValidateSchema = this.schemaDelegate.onValidateSchema(databaseCallback);
                if (onValidateSchema.isValid) {
                    createMasterTable(databaseCallback);
                } else {
                    throw new IllegalStateException(StringUtils.newBuilder("Migration didn't properly handle: ").append(onValidateSchema.message).toString());
                }
            } else {
                // No path was found, so control falls to the destructive branch below, which can
                // still throw.
                migrated = false;
            }
        } else {
            migrated = false;
        }
        if (!migrated) {
            androidx.room.DatabaseConfiguration databaseConfig2 = this.migrationContainer;
            // With no config, or when isMigrationRequired returns true for this version pair, the open fails
            // instead of resetting.
            if (databaseConfig2 == null || databaseConfig2.isMigrationRequired(oldVersion, newVersion)) {
                throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion + " was required but not found. Please provide the necessary Migration path via RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations via one of the RoomDatabase.Builder.fallbackToDestructiveMigration* methods.");
            }
            MelodyDatabase_Impl.SchemaDelegate schema = (MelodyDatabase_Impl.SchemaDelegate) this.schemaDelegate;
            // Destructive reset: every table is dropped, callbacks get onDestructiveMigration, and all tables are
            // recreated empty.
            databaseCallback.execSQL("DROP TABLE IF EXISTS `melody_equipment`");
            databaseCallback.execSQL("DROP TABLE IF EXISTS `detail_source`");
            databaseCallback.execSQL("DROP TABLE IF EXISTS `hearing_enhancement`");
            databaseCallback.execSQL("DROP TABLE IF EXISTS `zenmode_resource_info`");
            databaseCallback.execSQL("DROP TABLE IF EXISTS `connected_device`");
            databaseCallback.execSQL("DROP TABLE IF EXISTS `persnoal_dress`");
            databaseCallback.execSQL("DROP TABLE IF EXISTS `persnoal_dress_series`");
            databaseCallback.execSQL("DROP TABLE IF EXISTS `spine_history_data`");
            databaseCallback.execSQL("DROP TABLE IF EXISTS `data_collect`");
            List<androidx.room.RoomDatabase.Callback> list = schema.database.mCallbacks;
            if (list != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    schema.database.mCallbacks.get(i).onDestructiveMigration(databaseCallback);
                }
            }
            // Tables are recreated only after every onDestructiveMigration callback has run.
            this.schemaDelegate.createAllTables(databaseCallback);
        }
    }

    public final void createMasterTable(androidx.sqlite.db.SupportSQLiteDatabase databaseCallback) {
        // Both statements can be repeated: the table is created only if missing, and INSERT OR
        // REPLACE keeps a single row with id 42. Calls from onCreate, onOpen and onUpgrade
        // therefore leave one stamped row.
        databaseCallback.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        databaseCallback.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '51f5653e99e8540537fc0ebdc970e25c')");
    }

    @Override
    public void onConfigure(androidx.sqlite.db.SupportSQLiteDatabase databaseCallback) {}
}

/*
 * Declares the Room database class and its DAO accessors, and hands out one shared instance that
 * Room.databaseBuilder builds over the application context. Double-checked locking on the class,
 * together with the volatile field, makes concurrent first callers build only one database.
 */
package com.oplus.melody.model.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's Room database: known earphones, connected devices, hearing profiles, detail
 * resources, collected data and zen mode scene resources. One instance per process, built on first use; Room finds the
 * generated MelodyDatabase_Impl by name.
 */
public abstract class MelodyDatabase extends RoomDatabase {
    public static final String DATABASE_NAME = "melody.db";

    /** The process's database, built on first use. */
    static volatile MelodyDatabase sInstance;

    /**
     * Returns the process-wide database, or null when no context is given.
     */
    public static MelodyDatabase getInstance(Context context) {
        if (sInstance == null && context != null) {
            synchronized (MelodyDatabase.class) {
                if (sInstance == null) {
                    // Using the application context keeps the long-lived database from holding an
                    // activity or service context.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), MelodyDatabase.class,
                            DATABASE_NAME).build();
                }
            }
        }
        // With a null context and no instance yet, this returns null rather than throwing, so
        // callers must handle null.
        return sInstance;
    }

    public abstract MelodyEquipmentDao getEquipmentDao();

    public abstract ConnectedDeviceDao connectedDeviceDao();

    public abstract HearingEnhancementDao hearingEnhancementDao();

    public abstract DetailSourceDao getDetailSourceDao();

    public abstract DataCollectDao dataCollectDao();

    public abstract ZenModeResourceDao zenModeResourceDao();

    public abstract SpineHistoryDataDao getSpineHistoryDataDao();
}

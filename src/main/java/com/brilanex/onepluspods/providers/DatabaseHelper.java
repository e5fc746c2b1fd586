/*
 * A process-wide SQLiteOpenHelper whose onCreate builds three tables, each with an autoincrement
 * _id: two holding mac_address and name, and the whitelist rows. SQLiteOpenHelper opens the file
 * lazily, so onCreate runs on the first getReadableDatabase or getWritableDatabase call, not in
 * getInstance.
 */
package com.brilanex.onepluspods.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database behind {@link OnePlusPodsProvider}: one table per provider path. The file name and the
 * find_earphone_info columns are the ones the new app's TableMigratePolicy reads back; the
 * ears_whitelist columns are the ones the new whitelist provider serves.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ops_melody.db";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, not onCreate, for files already
     * on the device.
     */
    private static final int DB_VERSION = 13;

    /**
     * volatile lets threads that read it outside the lock see only a fully built helper.
     */
    private static volatile DatabaseHelper sInstance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** One helper per process, bound to the application context. */
    public static DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (sInstance == null) {
                    // The application context is stored, so a passed Activity is not kept alive by
                    // the helper.
                    sInstance = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE find_earphone_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " mac_address TEXT, name TEXT, color_id TEXT)");
        db.execSQL("CREATE TABLE ears_whitelist (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, product_id TEXT, support_wear_check INTEGER)");
        db.execSQL("CREATE TABLE headset_status_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " mac_address TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one schema version has been written.
    }
}

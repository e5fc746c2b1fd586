package com.oplus.mydevices.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the "My Devices" SDK's card provider (part of the system "my devices" app's SDK that
 * the tree lacks): the content provider through which the app publishes its device cards to the
 * host. It keeps them in the table device_info_table_new (device_id unique, device_mac, authority,
 * device_data) of the database device_info_v2.db, which the SDK's card store reads and writes.
 */
public abstract class DeviceAppProvider extends ContentProvider {
    private static final String TABLE = "device_info_table_new";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new CardDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Adds a card; a card with the same device_id is replaced. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return row < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    /** The card database. */
    private static final class CardDatabase extends SQLiteOpenHelper {
        CardDatabase(Context context) {
            super(context, "device_info_v2.db", null, 5);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE + "(_id integer primary key autoincrement, device_id text, "
                    + "device_mac text, authority text, device_data text, unique(device_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

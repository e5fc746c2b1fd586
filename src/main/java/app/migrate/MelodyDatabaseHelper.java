/*
 * SQLiteOpenHelper that creates no tables and only logs when the stored version differs from the
 * requested one, so opening leaves existing tables as they are.
 */
package app.migrate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.utils.Logger2;
import util.StringFormat;

public final class MelodyDatabaseHelper extends SQLiteOpenHelper {

    public MelodyDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new, empty file gets no schema, since the base onOpen does nothing.
        onOpen(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.warn("MelodyDatabaseHelper", StringFormat.concat("onDowngrade from ", oldVersion, " to ", newVersion));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.warn("MelodyDatabaseHelper", StringFormat.concat("onUpgrade from ", oldVersion, " to ", newVersion));
    }
}

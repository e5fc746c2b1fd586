/*
 * Implements the spine history DAO by hand, in the style Room generates. Three statement adapters
 * share the binding helpers; insert, delete and update each run in a transaction off the main
 * thread; and both queries read rows through one cursor-mapping method. Rows are keyed by address
 * and time, so bindKey binds the same two values for the delete key, the update key and the first
 * two insert columns. MelodyDatabase_Impl uses CREATE_TABLE when it creates the schema, so the
 * column list stays in one place.
 */
package com.oplus.melody.model.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * DAO for the spine_history_data table (the name MelodyDatabaseOpenDelegate drops). The tree
 * shows no column names; they follow SpineHistoryData's properties, keyed by address and time.
 */
public final class SpineHistoryDataDao_Impl extends SpineHistoryDataDao {
    /** Columns in bind order: 1 macAddress, 2 utc, 3 to 6 the counts, 7 productId, 8 productName. */
    static final String COLUMNS = "`macAddress`,`utc`,`normalTimes`,`mildTimes`,`badTimes`,`unknownTimes`,`productId`,`productName`";
    /**
     * The key is composite: one time value can appear for different earphones, but only once per
     * earphone.
     */
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `spine_history_data` (`macAddress` TEXT NOT NULL, `utc` INTEGER NOT NULL, `normalTimes` INTEGER NOT NULL, `mildTimes` INTEGER NOT NULL, `badTimes` INTEGER NOT NULL, `unknownTimes` INTEGER NOT NULL, `productId` TEXT, `productName` TEXT, PRIMARY KEY(`macAddress`, `utc`))";

    /**
     * The adapters are built once in the constructor and reused by every call.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter __insertionAdapter;
    public final EntityDeletionOrUpdateAdapter __deletionAdapter;
    public final EntityDeletionOrUpdateAdapter __updateAdapter;

    public SpineHistoryDataDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // INSERT OR IGNORE turns a duplicate address and time into a no-op, and
                // insertAndReturnIdsArray then reports -1 for that row, which is how
                // EntityDao.save finds rows that already exist.
                return "INSERT OR IGNORE INTO `spine_history_data` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindAll(statement, (SpineHistoryData) entity);
            }
        };
        this.__deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Deletes match on the key only, so the counts in the passed entity do not matter.
                return "DELETE FROM `spine_history_data` WHERE `macAddress` = ? AND `utc` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindKey(statement, (SpineHistoryData) entity, 1);
            }
        };
        // Binds the 8 SET values, then the key again as placeholders 9 and 10.
        this.__updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure throw. The exception leaves update before
                // setTransactionSuccessful, so the whole batch is rolled back.
                return "UPDATE OR ABORT `spine_history_data` SET `macAddress` = ?,`utc` = ?,`normalTimes` = ?,`mildTimes` = ?,`badTimes` = ?,`unknownTimes` = ?,`productId` = ?,`productName` = ? WHERE `macAddress` = ? AND `utc` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                SpineHistoryData data = (SpineHistoryData) entity;
                bindAll(statement, data);
                // The key bound here is the entity's own, and SET writes the same two values, so
                // an update never moves a row to a different key.
                bindKey(statement, data, 9);
            }
        };
    }

    static void bindKey(SupportSQLiteStatement statement, SpineHistoryData data, int first) {
        // Example: first 1 binds the address to 1 and the time to 2; first 9 binds them to 9 and
        // 10.
        bindString(statement, first, data.getMacAddress());
        statement.bindLong(first + 1, data.getUtc());
    }

    static void bindAll(SupportSQLiteStatement statement, SpineHistoryData data) {
        bindKey(statement, data, 1);
        statement.bindLong(3, data.getNormalTimes());
        statement.bindLong(4, data.getMildTimes());
        statement.bindLong(5, data.getBadTimes());
        statement.bindLong(6, data.getUnknownTimes());
        bindString(statement, 7, data.getProductId());
        // Positions 3 to 8 are fixed, so bindAll must bind the first eight placeholders and
        // COLUMNS must keep this order.
        bindString(statement, 8, data.getProductName());
    }

    static void bindString(SupportSQLiteStatement statement, int index, String value) {
        // SQLite statements reject a null string bind, so null goes through bindNull.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public long[] insert(List<SpineHistoryData> list) {
        // Both checks throw before a transaction is opened: one on the main thread, the other
        // inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            // One id per row in list order; an ignored duplicate gives -1.
            long[] ids = this.__insertionAdapter.insertAndReturnIdsArray(list);
            this.__db.setTransactionSuccessful();
            return ids;
        } finally {
            // endTransaction in finally commits only when setTransactionSuccessful was reached; an
            // exception from the adapter rolls back every row of the batch.
            this.__db.endTransaction();
        }
    }

    @Override
    public int delete(List<SpineHistoryData> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            // handleMultiple adds up the rows each statement affected, so a key with no matching
            // row adds 0.
            int count = this.__deletionAdapter.handleMultiple(list);
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int update(List<SpineHistoryData> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            int count = this.__updateAdapter.handleMultiple(list);
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
        }
    }

    /** Count records from position start, newest first. */
    @Override
    public List<SpineHistoryData> getHistoryData(int start, int count) {
        // LIMIT takes count and OFFSET takes start, bound in that order. Example: start 20 and
        // count 10 return the 21st to 30th newest records of all earphones together, since no
        // address filter is applied.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `spine_history_data` ORDER BY `utc` DESC LIMIT ? OFFSET ?", 2);
        query.bindLong(1, count);
        query.bindLong(2, start);
        return read(query);
    }

    @Override
    public SpineHistoryData getLatestHistory() {
        // Returns null on an empty table; otherwise the record with the largest utc of any
        // earphone.
        List<SpineHistoryData> list = read(RoomSQLiteQuery.acquire("SELECT * FROM `spine_history_data` ORDER BY `utc` DESC LIMIT 1", 0));
        return list.isEmpty() ? null : list.get(0);
    }

    private List<SpineHistoryData> read(RoomSQLiteQuery query) {
        this.__db.assertNotSuspendingTransaction();
        // With false and null, DBUtil.query neither copies the cursor nor takes a cancellation
        // signal.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Column indexes are looked up once by name, so SELECT * works in any column order; a
            // missing column throws before any row is read.
            int macIndex = CursorUtil.getColumnIndexOrThrow(cursor, "macAddress");
            int utcIndex = CursorUtil.getColumnIndexOrThrow(cursor, "utc");
            int normalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "normalTimes");
            int mildIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mildTimes");
            int badIndex = CursorUtil.getColumnIndexOrThrow(cursor, "badTimes");
            int unknownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unknownTimes");
            int productIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "productId");
            int productNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "productName");
            // An empty result gives an empty list, never null.
            List<SpineHistoryData> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SpineHistoryData data = new SpineHistoryData();
                // Nullable text columns go through isNull; the int columns are NOT NULL, so they
                // are read directly.
                data.setMacAddress(cursor.isNull(macIndex) ? null : cursor.getString(macIndex));
                data.setUtc(cursor.getInt(utcIndex));
                data.setNormalTimes(cursor.getInt(normalIndex));
                data.setMildTimes(cursor.getInt(mildIndex));
                data.setBadTimes(cursor.getInt(badIndex));
                data.setUnknownTimes(cursor.getInt(unknownIndex));
                data.setProductId(cursor.isNull(productIdIndex) ? null : cursor.getString(productIdIndex));
                data.setProductName(cursor.isNull(productNameIndex) ? null : cursor.getString(productNameIndex));
                result.add(data);
            }
            return result;
        } finally {
            // Runs even when mapping throws; release hands the query object back to Room's pool,
            // so it must not be used afterwards.
            cursor.close();
            query.release();
        }
    }
}

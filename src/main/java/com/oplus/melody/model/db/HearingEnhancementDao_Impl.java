/*
 * Stores hearing enhancement records in the hearing_enhancement table through Room, with deletes
 * and updates finding rows by u_id. The constructor builds four statement adapters that share one
 * RoomDatabase: an ignoring insert, a delete by u_id, an aborting update and a replacing update.
 * Each write method runs one of them inside a transaction and returns new row ids or affected-row
 * counts. The data column holds the entity's data as JSON text, written with JsonUtils and read
 * back through HearingEnhanceDataConverter. Reads come back either as plain lists or as LiveData
 * that Room re-queries whenever the table changes.
 */
package com.oplus.melody.model.db;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.utils.JsonUtils;

public final class HearingEnhancementDao_Impl extends HearingEnhancementDao {

    /**
     * Every adapter, transaction and query in this class runs on this database.
     */
    public final RoomDatabase database;

    /**
     * INSERT OR IGNORE adapter: an entity whose row conflicts is skipped and reported as -1 in the
     * id array, which insertSource uses to switch to an update.
     */
    public final EntityInsertionAdapter insertAdapter;

    /**
     * Deletes the row whose u_id equals the entity's u_id; the entity's other fields play no part.
     */
    public final EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * UPDATE OR ABORT by u_id, used by updateSource; a constraint violation throws.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * UPDATE OR REPLACE by u_id, used by update(List); on a uniqueness conflict SQLite removes the
     * other conflicting row and the update goes ahead.
     */
    public final EntityDeletionOrUpdateAdapter replaceAdapter;

    /**
     * Binds the six columns in the order of the column list in createQuery; the data field is
     * turned into JSON text before binding.
     */
    public class InsertAdapter extends EntityInsertionAdapter {
        public InsertAdapter(RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public final String createQuery() {
            // OR IGNORE turns a key conflict into a skipped row instead of an exception.
            return "INSERT OR IGNORE INTO `hearing_enhancement` (`u_id`,`name`,`address`,`data`,`create_time`,`local_index`) VALUES (?,?,?,?,?,?)";
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, Object obj) {
            HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
            // Nullable strings go through bindNull because bindString rejects null.
            if (hearingEnhancementEntity.getUid() == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, hearingEnhancementEntity.getUid());
            }
            if (hearingEnhancementEntity.getName() == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, hearingEnhancementEntity.getName());
            }
            if (hearingEnhancementEntity.getAddress() == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, hearingEnhancementEntity.getAddress());
            }
            // A null result from JsonUtils.toJson is stored as SQL NULL, and the read paths then
            // hand null to HearingEnhanceDataConverter.
            String data = JsonUtils.toJson(hearingEnhancementEntity.getData());
            if (data == null) {
                statement.bindNull(4);
            } else {
                statement.bindString(4, data);
            }
            // create_time is a primitive long and needs no null check.
            statement.bindLong(5, hearingEnhancementEntity.getCreateTime());
            if (hearingEnhancementEntity.getLocalIndex() == null) {
                statement.bindNull(6);
            } else {
                statement.bindString(6, hearingEnhancementEntity.getLocalIndex());
            }
        }
    }

    /**
     * Only u_id is bound. A null u_id binds NULL, which no row equals, so the delete removes
     * nothing and counts 0.
     */
    public class DeleteAdapter extends EntityDeletionOrUpdateAdapter {
        public DeleteAdapter(RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public final String createQuery() {
            return "DELETE FROM `hearing_enhancement` WHERE `u_id` = ?";
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, Object obj) {
            HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
            if (hearingEnhancementEntity.getUid() == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, hearingEnhancementEntity.getUid());
            }
        }
    }

    /**
     * Binds seven parameters: the six column values for SET, then the u_id again for WHERE, so a
     * row is matched and rewritten by the same id.
     */
    public class UpdateAdapter extends EntityDeletionOrUpdateAdapter {
        public UpdateAdapter(RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public final String createQuery() {
            // If the new values break a constraint, OR ABORT throws and undoes this statement;
            // updateSource then never marks its transaction successful, so it rolls back.
            return "UPDATE OR ABORT `hearing_enhancement` SET `u_id` = ?,`name` = ?,`address` = ?,`data` = ?,`create_time` = ?,`local_index` = ? WHERE `u_id` = ?";
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, Object obj) {
            HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
            if (hearingEnhancementEntity.getUid() == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, hearingEnhancementEntity.getUid());
            }
            if (hearingEnhancementEntity.getName() == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, hearingEnhancementEntity.getName());
            }
            if (hearingEnhancementEntity.getAddress() == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, hearingEnhancementEntity.getAddress());
            }
            String data = JsonUtils.toJson(hearingEnhancementEntity.getData());
            if (data == null) {
                statement.bindNull(4);
            } else {
                statement.bindString(4, data);
            }
            statement.bindLong(5, hearingEnhancementEntity.getCreateTime());
            if (hearingEnhancementEntity.getLocalIndex() == null) {
                statement.bindNull(6);
            } else {
                statement.bindString(6, hearingEnhancementEntity.getLocalIndex());
            }
            // Parameter 7 is the WHERE key. For example, an entity with u_id A changes only row A
            // and counts 1, or 0 if no such row exists.
            if (hearingEnhancementEntity.getUid() == null) {
                statement.bindNull(7);
            } else {
                statement.bindString(7, hearingEnhancementEntity.getUid());
            }
        }
    }

    /**
     * Binds exactly as UpdateAdapter does; only the conflict clause in the SQL differs.
     */
    public class ReplaceAdapter extends EntityDeletionOrUpdateAdapter {
        public ReplaceAdapter(RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public final String createQuery() {
            // OR REPLACE deals with a uniqueness conflict raised by the new values by deleting the
            // conflicting row instead of failing the statement.
            return "UPDATE OR REPLACE `hearing_enhancement` SET `u_id` = ?,`name` = ?,`address` = ?,`data` = ?,`create_time` = ?,`local_index` = ? WHERE `u_id` = ?";
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, Object obj) {
            HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
            if (hearingEnhancementEntity.getUid() == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, hearingEnhancementEntity.getUid());
            }
            if (hearingEnhancementEntity.getName() == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, hearingEnhancementEntity.getName());
            }
            if (hearingEnhancementEntity.getAddress() == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, hearingEnhancementEntity.getAddress());
            }
            String data = JsonUtils.toJson(hearingEnhancementEntity.getData());
            if (data == null) {
                statement.bindNull(4);
            } else {
                statement.bindString(4, data);
            }
            statement.bindLong(5, hearingEnhancementEntity.getCreateTime());
            if (hearingEnhancementEntity.getLocalIndex() == null) {
                statement.bindNull(6);
            } else {
                statement.bindString(6, hearingEnhancementEntity.getLocalIndex());
            }
            if (hearingEnhancementEntity.getUid() == null) {
                statement.bindNull(7);
            } else {
                statement.bindString(7, hearingEnhancementEntity.getUid());
            }
        }
    }

    /**
     * Each adapter is built once here and reused by every call of the method that owns it.
     */
    public HearingEnhancementDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new InsertAdapter(roomDatabase);
        this.deleteAdapter = new DeleteAdapter(roomDatabase);
        this.updateAdapter = new UpdateAdapter(roomDatabase);
        this.replaceAdapter = new ReplaceAdapter(roomDatabase);
    }

    /**
     * Deletes each entity by u_id in one transaction and returns the total number of rows removed.
     * An empty list returns 0. A failure partway through rolls back the earlier deletes because
     * the success mark is never set.
     */
    @Override
    public final int delete(List<HearingEnhancementEntity> list) {
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            // handleMultiple runs the delete once per entity and adds up the affected counts.
            int count = this.deleteAdapter.handleMultiple(list) + 0;
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts the batch in one transaction and returns row ids in list order, with -1 for each
     * entity skipped by OR IGNORE.
     */
    @Override
    public final long[] insert(List<HearingEnhancementEntity> list) {
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            long[] ids = this.insertAdapter.insertAndReturnIdsArray(list);
            this.database.setTransactionSuccessful();
            return ids;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Applies the replacing update to each entity and sums the matched rows. An entity whose u_id
     * is not stored adds 0 and is not inserted.
     */
    @Override
    public final int update(List<HearingEnhancementEntity> list) {
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            int count = this.replaceAdapter.handleMultiple(list) + 0;
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes one entity by u_id in its own transaction and returns 1 or 0 depending on whether a
     * row matched.
     */
    @Override
    public final int delete(HearingEnhancementEntity hearingEnhancementEntity) {
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            // handle executes the bound delete once and returns how many rows it removed.
            int count = this.deleteAdapter.handle(hearingEnhancementEntity) + 0;
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns every record sorted by name, then create_time, both descending. Room runs the
     * callable while the LiveData is observed and again after any write invalidates
     * hearing_enhancement.
     */
    @Override
    public final LiveData<List<HearingEnhancementEntity>> queryAllLiveData() {
        // The query takes no arguments and is kept by the callable across re-runs, so it is
        // released only in finalize, not after each call.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `hearing_enhancement`.`u_id` AS `u_id`, `hearing_enhancement`.`name` AS `name`, `hearing_enhancement`.`address` AS `address`, `hearing_enhancement`.`data` AS `data`, `hearing_enhancement`.`create_time` AS `create_time`, `hearing_enhancement`.`local_index` AS `local_index` FROM hearing_enhancement ORDER BY name DESC, create_time DESC", 0);
        // Passing false for inTransaction means each re-run reads without opening a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"hearing_enhancement"}, false, new Callable<List<HearingEnhancementEntity>>() {
            @Override
            public final List<HearingEnhancementEntity> call() {
                Cursor cursor = DBUtil.query(HearingEnhancementDao_Impl.this.database, query, false, null);
                try {
                    // Indexes are resolved against the explicit aliases in the SELECT, so the
                    // mapping holds even if the table's column order changes.
                    int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "u_id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                    int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                    int localIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_index");
                    ArrayList<HearingEnhancementEntity> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        HearingEnhancementEntity hearingEnhancementEntity = new HearingEnhancementEntity();
                        hearingEnhancementEntity.setUid(cursor.isNull(uidIndex) ? null : cursor.getString(uidIndex));
                        hearingEnhancementEntity.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                        hearingEnhancementEntity.setAddress(cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex));
                        // The data column is read as text and then converted; a NULL column passes
                        // null to the converter.
                        String string = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                        hearingEnhancementEntity.setData(HearingEnhanceDataConverter.stringToData(string));
                        // getLong returns 0 for a NULL create_time.
                        hearingEnhancementEntity.setCreateTime(cursor.getLong(createTimeIndex));
                        hearingEnhancementEntity.setLocalIndex(cursor.isNull(localIndexIndex) ? null : cursor.getString(localIndexIndex));
                        arrayList.add(hearingEnhancementEntity);
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed here; the query must stay alive for the next
                    // invalidation.
                    cursor.close();
                }
            }

            // Releasing the pooled query here ties its lifetime to the callable, which the
            // LiveData holds for as long as it exists.
            @Override
            public final void finalize() {
                query.release();
            }
        });
    }

    /**
     * Limits the live list to one address. The argument is bound once at creation, so every re-run
     * uses that address, and a null address matches no row.
     */
    @Override
    public final LiveData<List<HearingEnhancementEntity>> queryLiveDataByAddress(String str) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM hearing_enhancement WHERE address = ?  ORDER BY name DESC, create_time DESC", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        // Invalidation is tracked per table, so writes to rows of other addresses also trigger a
        // re-query and a new emission.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"hearing_enhancement"}, false, new Callable<List<HearingEnhancementEntity>>() {
            @Override
            public final List<HearingEnhancementEntity> call() {
                Cursor cursor = DBUtil.query(HearingEnhancementDao_Impl.this.database, query, false, null);
                try {
                    // Columns of SELECT * are mapped by name; a renamed or dropped column makes
                    // getColumnIndexOrThrow throw.
                    int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "u_id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                    int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
                    int localIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_index");
                    ArrayList<HearingEnhancementEntity> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        HearingEnhancementEntity hearingEnhancementEntity = new HearingEnhancementEntity();
                        hearingEnhancementEntity.setUid(cursor.isNull(uidIndex) ? null : cursor.getString(uidIndex));
                        hearingEnhancementEntity.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                        hearingEnhancementEntity.setAddress(cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex));
                        String string = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                        hearingEnhancementEntity.setData(HearingEnhanceDataConverter.stringToData(string));
                        hearingEnhancementEntity.setCreateTime(cursor.getLong(createTimeIndex));
                        hearingEnhancementEntity.setLocalIndex(cursor.isNull(localIndexIndex) ? null : cursor.getString(localIndexIndex));
                        arrayList.add(hearingEnhancementEntity);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public final void finalize() {
                query.release();
            }
        });
    }

    /**
     * Wraps the base insertSource in an outer transaction, so its insert and any fallback update
     * commit together. The transactions opened by insert and updateSource nest inside it, and a
     * failure in either rolls back the whole outer transaction.
     */
    @Override
    public final int insertSource(HearingEnhancementEntity hearingEnhancementEntity) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            int count = super.insertSource(hearingEnhancementEntity);
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * One-shot form of queryLiveDataByAddress: it runs on the calling thread, returns the list at
     * once with the same ordering, and releases the pooled query when done.
     */
    @Override
    public final List<HearingEnhancementEntity> queryByAddress(String str) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM hearing_enhancement WHERE address = ?  ORDER BY name DESC, create_time DESC", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "u_id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            int localIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_index");
            ArrayList<HearingEnhancementEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                HearingEnhancementEntity hearingEnhancementEntity = new HearingEnhancementEntity();
                hearingEnhancementEntity.setUid(cursor.isNull(uidIndex) ? null : cursor.getString(uidIndex));
                hearingEnhancementEntity.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                hearingEnhancementEntity.setAddress(cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex));
                String string = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                hearingEnhancementEntity.setData(HearingEnhanceDataConverter.stringToData(string));
                hearingEnhancementEntity.setCreateTime(cursor.getLong(createTimeIndex));
                hearingEnhancementEntity.setLocalIndex(cursor.isNull(localIndexIndex) ? null : cursor.getString(localIndexIndex));
                arrayList.add(hearingEnhancementEntity);
            }
            // An address with no records yields an empty list, never null.
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the rows that match both an address and a u_id, in no set order. The list is empty
     * if either bound value is null.
     */
    @Override
    public final List<HearingEnhancementEntity> queryByAddressAndUid(String str, String str2) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM hearing_enhancement WHERE address = ? AND u_id = ?", 2);
        if (str2 == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str2);
        }
        if (str == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "u_id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            int localIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_index");
            ArrayList<HearingEnhancementEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                HearingEnhancementEntity hearingEnhancementEntity = new HearingEnhancementEntity();
                hearingEnhancementEntity.setUid(cursor.isNull(uidIndex) ? null : cursor.getString(uidIndex));
                hearingEnhancementEntity.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                hearingEnhancementEntity.setAddress(cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex));
                String string = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                hearingEnhancementEntity.setData(HearingEnhanceDataConverter.stringToData(string));
                hearingEnhancementEntity.setCreateTime(cursor.getLong(createTimeIndex));
                hearingEnhancementEntity.setLocalIndex(cursor.isNull(localIndexIndex) ? null : cursor.getString(localIndexIndex));
                arrayList.add(hearingEnhancementEntity);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Rewrites the row with the entity's u_id using the aborting update inside a transaction and
     * returns how many rows matched, 0 when none does. This count is what insertSource returns
     * when its insert was ignored.
     */
    @Override
    public final int updateSource(HearingEnhancementEntity hearingEnhancementEntity) {
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            // handle executes the bound UPDATE once and returns the number of rows it changed.
            int count = this.updateAdapter.handle(hearingEnhancementEntity) + 0;
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }
}

/*
 * Persists device resource records in the detail_source table through Room, matching rows by
 * product id plus color id. The constructor builds one insert adapter and one update adapter over
 * the shared RoomDatabase. insert, update and insertOrUpdate run their work inside a transaction
 * on that database. delete issues raw deletes on its writable handle inside a transaction.
 * getSources reads rows back through a pooled query and rebuilds DeviceResourceInfo objects from
 * the cursor, newest request first. insert, update and insertOrUpdate call assertNotMainThread, so
 * Room throws if they run on the main thread unless main-thread queries were allowed.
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;


public final class DetailSourceDao_Impl extends DetailSourceDao {

    /**
     * Owns the connection, the transactions and the query pool; every method here goes through it.
     */
    public final RoomDatabase database;

    /**
     * Writes with INSERT OR IGNORE, so an entity whose row already exists leaves the table
     * unchanged and gets -1 in the returned id array.
     */
    public final EntityInsertionAdapter insertAdapter;

    /**
     * Rewrites all columns of the row whose product_id and color_id equal the entity's own values.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Binds a DeviceResourceInfo to the 15 placeholders in the order of the column list in
     * createQuery; the two must be changed together or values land in the wrong columns.
     */
    public class InsertAdapter extends EntityInsertionAdapter {
        public InsertAdapter(RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public final String createQuery() {
            // OR IGNORE makes a key conflict skip the row instead of throwing.
            return "INSERT OR IGNORE INTO `detail_source` (`product_id`,`color_id`,`host_auto`,`host_manual`,`model_url`,`model_md5`,`model_size`,`model_file_path`,`pic_url`,`pic_md5`,`pic_size`,`pic_file_path`,`version_code`,`biz_version`,`request_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, Object obj) {
            DeviceResourceInfo source = (DeviceResourceInfo) obj;
            // Nullable strings go through bindNull because bindString rejects null; the numeric
            // getters are bound straight as longs.
            if (source.getProductId() == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, source.getProductId());
            }
            statement.bindLong(2, source.getColorId());
            if (source.getAutoUrl() == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, source.getAutoUrl());
            }
            if (source.getManualUrl() == null) {
                statement.bindNull(4);
            } else {
                statement.bindString(4, source.getManualUrl());
            }
            if (source.getModelUrl() == null) {
                statement.bindNull(5);
            } else {
                statement.bindString(5, source.getModelUrl());
            }
            if (source.getModelMd5() == null) {
                statement.bindNull(6);
            } else {
                statement.bindString(6, source.getModelMd5());
            }
            statement.bindLong(7, source.getModelSize());
            if (source.getModelFilePath() == null) {
                statement.bindNull(8);
            } else {
                statement.bindString(8, source.getModelFilePath());
            }
            if (source.getPicUrl() == null) {
                statement.bindNull(9);
            } else {
                statement.bindString(9, source.getPicUrl());
            }
            if (source.getPicMd5() == null) {
                statement.bindNull(10);
            } else {
                statement.bindString(10, source.getPicMd5());
            }
            statement.bindLong(11, source.getPicSize());
            if (source.getPicFilePath() == null) {
                statement.bindNull(12);
            } else {
                statement.bindString(12, source.getPicFilePath());
            }
            statement.bindLong(13, source.getVersionCode());
            statement.bindLong(14, source.getBizVersion());
            statement.bindLong(15, source.getRequestTime());
        }
    }

    /**
     * Binds 17 parameters: the 15 column values for SET, then product_id and color_id again for
     * the WHERE clause, so the key columns are rewritten with the same values they are matched on.
     */
    public class UpdateAdapter extends EntityDeletionOrUpdateAdapter {
        public UpdateAdapter(RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public final String createQuery() {
            // OR ABORT makes a constraint violation throw and undo this statement; in update the
            // exception skips setTransactionSuccessful, so endTransaction rolls back.
            return "UPDATE OR ABORT `detail_source` SET `product_id` = ?,`color_id` = ?,`host_auto` = ?,`host_manual` = ?,`model_url` = ?,`model_md5` = ?,`model_size` = ?,`model_file_path` = ?,`pic_url` = ?,`pic_md5` = ?,`pic_size` = ?,`pic_file_path` = ?,`version_code` = ?,`biz_version` = ?,`request_time` = ? WHERE `product_id` = ? AND `color_id` = ?";
        }

        @Override
        public final void bind(SupportSQLiteStatement statement, Object obj) {
            DeviceResourceInfo source = (DeviceResourceInfo) obj;
            if (source.getProductId() == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, source.getProductId());
            }
            statement.bindLong(2, source.getColorId());
            if (source.getAutoUrl() == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, source.getAutoUrl());
            }
            if (source.getManualUrl() == null) {
                statement.bindNull(4);
            } else {
                statement.bindString(4, source.getManualUrl());
            }
            if (source.getModelUrl() == null) {
                statement.bindNull(5);
            } else {
                statement.bindString(5, source.getModelUrl());
            }
            if (source.getModelMd5() == null) {
                statement.bindNull(6);
            } else {
                statement.bindString(6, source.getModelMd5());
            }
            statement.bindLong(7, source.getModelSize());
            if (source.getModelFilePath() == null) {
                statement.bindNull(8);
            } else {
                statement.bindString(8, source.getModelFilePath());
            }
            if (source.getPicUrl() == null) {
                statement.bindNull(9);
            } else {
                statement.bindString(9, source.getPicUrl());
            }
            if (source.getPicMd5() == null) {
                statement.bindNull(10);
            } else {
                statement.bindString(10, source.getPicMd5());
            }
            statement.bindLong(11, source.getPicSize());
            if (source.getPicFilePath() == null) {
                statement.bindNull(12);
            } else {
                statement.bindString(12, source.getPicFilePath());
            }
            statement.bindLong(13, source.getVersionCode());
            statement.bindLong(14, source.getBizVersion());
            statement.bindLong(15, source.getRequestTime());
            // Parameters 16 and 17 form the WHERE key. For example, an entity with product id P
            // and color 3 touches only the row (P, 3). A null product id matches no row, because
            // NULL = NULL is not true in SQL.
            if (source.getProductId() == null) {
                statement.bindNull(16);
            } else {
                statement.bindString(16, source.getProductId());
            }
            statement.bindLong(17, source.getColorId());
        }
    }

    /**
     * Both adapters are built once against the given database, so later calls reuse their
     * statements instead of compiling new ones.
     */
    public DetailSourceDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new InsertAdapter(roomDatabase);
        new AtomicBoolean(false);
        this.updateAdapter = new UpdateAdapter(roomDatabase);
        new AtomicBoolean(false);
    }

    /**
     * Inserts the whole list in one transaction and returns one row id per entity in list order,
     * with -1 for each entity skipped by OR IGNORE. If any insert throws, endTransaction runs
     * without the success mark and the whole batch rolls back.
     */
    @Override
    public final long[] insert(List<DeviceResourceInfo> list) {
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
     * Runs the base class's insertOrUpdate inside a transaction, so the statements it issues
     * commit or roll back together. Transactions it opens itself nest inside this one, and a
     * failed inner one rolls back the whole outer transaction.
     */
    @Override
    public final void insertOrUpdate(DeviceResourceInfo source) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            super.insertOrUpdate(source);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns every row for one product id and color id, most recent request_time first. With no
     * match, or a null product id, the list is empty rather than null.
     */
    @Override
    public final List<DeviceResourceInfo> getSources(String productId, int colorId) {
        // The pooled query is acquired for 2 arguments and must be released in finally so the pool
        // can reuse it.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM detail_source WHERE product_id = ? AND color_id = ? ORDER BY request_time DESC", 2);
        if (productId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, productId);
        }
        query.bindLong(2, colorId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column indexes are resolved by name once before the loop; getColumnIndexOrThrow
            // fails at once if the table lacks a column.
            int productIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "product_id");
            int colorIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color_id");
            int autoUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "host_auto");
            int manualUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "host_manual");
            int modelUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "model_url");
            int modelMd5Index = CursorUtil.getColumnIndexOrThrow(cursor, "model_md5");
            int modelSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "model_size");
            int modelFilePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "model_file_path");
            int picUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pic_url");
            int picMd5Index = CursorUtil.getColumnIndexOrThrow(cursor, "pic_md5");
            int picSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pic_size");
            int picFilePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pic_file_path");
            int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "version_code");
            int bizVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "biz_version");
            int requestTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "request_time");
            // Sized from the cursor's row count so the list does not grow during the loop.
            ArrayList<DeviceResourceInfo> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DeviceResourceInfo source = new DeviceResourceInfo();
                // Text columns are checked with isNull so SQL NULL becomes Java null; integer
                // columns are read directly, so a NULL there reads as 0.
                source.setProductId(cursor.isNull(productIdIndex) ? null : cursor.getString(productIdIndex));
                source.setColorId(cursor.getInt(colorIdIndex));
                source.setAutoUrl(cursor.isNull(autoUrlIndex) ? null : cursor.getString(autoUrlIndex));
                source.setManualUrl(cursor.isNull(manualUrlIndex) ? null : cursor.getString(manualUrlIndex));
                source.setModelUrl(cursor.isNull(modelUrlIndex) ? null : cursor.getString(modelUrlIndex));
                source.setModelMd5(cursor.isNull(modelMd5Index) ? null : cursor.getString(modelMd5Index));
                source.setModelSize(cursor.getInt(modelSizeIndex));
                source.setModelFilePath(cursor.isNull(modelFilePathIndex) ? null : cursor.getString(modelFilePathIndex));
                source.setPicUrl(cursor.isNull(picUrlIndex) ? null : cursor.getString(picUrlIndex));
                source.setPicMd5(cursor.isNull(picMd5Index) ? null : cursor.getString(picMd5Index));
                source.setPicSize(cursor.getInt(picSizeIndex));
                source.setPicFilePath(cursor.isNull(picFilePathIndex) ? null : cursor.getString(picFilePathIndex));
                source.setVersionCode(cursor.getInt(versionCodeIndex));
                source.setBizVersion(cursor.getInt(bizVersionIndex));
                source.setRequestTime(cursor.getLong(requestTimeIndex));
                arrayList.add(source);
            }
            return arrayList;
        } finally {
            // The cursor and the pooled query are both returned even when mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Rewrites the stored row matching the entity's product id and color id inside a transaction.
     * When no row matches, nothing changes and no error is raised.
     */
    @Override
    public final void update(DeviceResourceInfo source) {
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotMainThread();
        roomDatabase.beginTransaction();
        try {
            this.updateAdapter.handle(source);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes by the primary key (product_id, color_id), as BaseDao's delete asks of every DAO.
     */
    @Override
    public final int delete(List<DeviceResourceInfo> list) {
        // Deletes each entity one by one inside one transaction and sums the affected-row counts.
        // For example, three entities of which two exist return 2, and an empty list returns 0. An
        // exception from any delete skips the success mark, so all earlier deletes roll back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int count = 0;
            for (DeviceResourceInfo source : list) {
                // The raw delete takes the product id and color id as where arguments and returns
                // how many rows it removed.
                count += this.database.getOpenHelper().getWritableDatabase().delete("detail_source",
                        "product_id = ? AND color_id = ?", new Object[]{source.getProductId(), source.getColorId()});
            }
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }
}

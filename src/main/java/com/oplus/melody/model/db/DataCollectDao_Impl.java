/*
 * Room-style implementation of DataCollectDao for the data_collect table, offering a batch insert
 * and a transactional insertIfAbsent. Both run inside a transaction that is marked successful only
 * after the work completes and is ended in finally.
 */
package com.oplus.melody.model.db;

import androidx.room.EntityInsertionAdapter;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DataCollectDao_Impl extends DataCollectDao {
    public static final int INITIAL_VALUE = 0;
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;

    public DataCollectDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL instead of an id of 0, so an unset id is not written
                // literally. Nonzero ids are inserted as given, and a conflicting row is ignored
                // and reported as id -1.
                return "INSERT OR IGNORE INTO `data_collect` (`id`,`dataType`,`time`,`dataContentType`,`dataContent`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                DataCollect dataCollect = (DataCollect) o;
                statement.bindLong(1, dataCollect.getId());
                statement.bindLong(2, dataCollect.getMDataType());
                statement.bindLong(3, dataCollect.getMTime());
                statement.bindLong(4, dataCollect.getMDataContentType());
                if (dataCollect.getMDataContent() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, dataCollect.getMDataContent());
                }
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    /**
     * Returns one id per element in list order, with -1 for each row that was ignored.
     */
    @Override
    public long[] insert(List<DataCollect> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            long[] ids = this.insertAdapter.insertAndReturnIdsArray(list);
            this.database.setTransactionSuccessful();
            return ids;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Wraps the base insertIfAbsent in one transaction so that all its steps commit or roll back
     * together.
     */
    @Override
    public int insertIfAbsent(DataCollect dataCollect) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            int insertIfAbsent = super.insertIfAbsent(dataCollect);
            this.database.setTransactionSuccessful();
            return insertIfAbsent;
        } finally {
            this.database.endTransaction();
        }
    }
}

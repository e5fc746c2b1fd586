/*
 * Room-style implementation of ConnectedDeviceDao over the connected_device table, where delete
 * and update match rows by mac_address. Each write opens a transaction, marks it successful only
 * after the statement runs, and ends it in finally, so an exception rolls the write back. Reads
 * use pooled RoomSQLiteQuery objects that are released after use. getAll returns LiveData that the
 * invalidation tracker re-queries whenever the table changes. insertOrUpdate wraps the base
 * class's insert-then-update fallback in one outer transaction.
 */
package com.oplus.melody.model.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConnectedDeviceDao_Impl extends ConnectedDeviceDao {
    /**
     * Database that every statement here runs against. Its assertions reject write calls made from
     * the main thread.
     */
    public final RoomDatabase database;
    /**
     * Deletes by mac_address only, so the other fields of the entity passed in do not affect which
     * row is removed.
     */
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Uses INSERT OR IGNORE, so a row that hits a uniqueness conflict is skipped with id -1
     * instead of throwing. The base insertOrUpdate relies on this to fall back to update.
     */
    public final EntityInsertionAdapter insertAdapter;
    /**
     * Shared statement reused across calls; updateTime acquires it and releases it after each use.
     */
    public final SharedSQLiteStatement updateTimeStatement;
    /**
     * Uses UPDATE OR ABORT, matched on the entity's mac_address.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public ConnectedDeviceDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // The column order here must match bind indexes 1 to 7 below.
                return "INSERT OR IGNORE INTO `connected_device` (`product_id`,`product_name`,`product_brand`,`product_type`,`cover_image`,`mac_address`,`time`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                ConnectedDeviceEntity connectedDeviceEntity = (ConnectedDeviceEntity) o;
                // Each nullable string field is bound as SQL NULL when it is null; only time is a
                // primitive and is bound directly.
                if (connectedDeviceEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, connectedDeviceEntity.getId());
                }
                if (connectedDeviceEntity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, connectedDeviceEntity.getName());
                }
                if (connectedDeviceEntity.getBrand() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, connectedDeviceEntity.getBrand());
                }
                if (connectedDeviceEntity.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, connectedDeviceEntity.getType());
                }
                if (connectedDeviceEntity.getCoverImage() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, connectedDeviceEntity.getCoverImage());
                }
                if (connectedDeviceEntity.getMacAddress() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, connectedDeviceEntity.getMacAddress());
                }
                // mTime is a primitive long, so it needs no null branch.
                statement.bindLong(7, connectedDeviceEntity.mTime);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `connected_device` WHERE `mac_address` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                ConnectedDeviceEntity connectedDeviceEntity = (ConnectedDeviceEntity) o;
                if (connectedDeviceEntity.getMacAddress() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, connectedDeviceEntity.getMacAddress());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // mac_address is both set at index 6 and matched at index 8 with the same value,
                // so this update never changes a row's MAC address.
                return "UPDATE OR ABORT `connected_device` SET `product_id` = ?,`product_name` = ?,`product_brand` = ?,`product_type` = ?,`cover_image` = ?,`mac_address` = ?,`time` = ? WHERE `mac_address` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                ConnectedDeviceEntity connectedDeviceEntity = (ConnectedDeviceEntity) o;
                if (connectedDeviceEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, connectedDeviceEntity.getId());
                }
                if (connectedDeviceEntity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, connectedDeviceEntity.getName());
                }
                if (connectedDeviceEntity.getBrand() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, connectedDeviceEntity.getBrand());
                }
                if (connectedDeviceEntity.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, connectedDeviceEntity.getType());
                }
                if (connectedDeviceEntity.getCoverImage() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, connectedDeviceEntity.getCoverImage());
                }
                if (connectedDeviceEntity.getMacAddress() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, connectedDeviceEntity.getMacAddress());
                }
                statement.bindLong(7, connectedDeviceEntity.mTime);
                // Index 8 fills the WHERE clause; a null MAC binds NULL, and `mac_address = NULL`
                // matches no row in SQL.
                if (connectedDeviceEntity.getMacAddress() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, connectedDeviceEntity.getMacAddress());
                }
            }
        };
        new AtomicBoolean(false);
        this.updateTimeStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE connected_device SET time = ? WHERE mac_address = ?";
            }
        };
    }

    /**
     * Runs the pooled COUNT query with no arguments and returns 0 if the cursor has no first row.
     * The cursor is closed and the query returned to the pool in finally, even when reading fails.
     */
    @Override
    public int count() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM connected_device", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Deletes each entity by MAC inside one transaction and returns the total number of rows
     * removed; an entity whose MAC has no row adds 0.
     */
    @Override
    public int delete(List<ConnectedDeviceEntity> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            int deleted = this.deleteAdapter.handleMultiple(list) + 0;
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Opens an outer transaction so that the insert attempt and the update fallback commit or roll
     * back together. The transactions begun by insert and update inside it nest within this one.
     */
    @Override
    public int insertOrUpdate(ConnectedDeviceEntity connectedDeviceEntity) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            int insertOrUpdate = super.insertOrUpdate(connectedDeviceEntity);
            this.database.setTransactionSuccessful();
            return insertOrUpdate;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The callable re-runs the same query each time connected_device is invalidated, so the query
     * is released only in finalize, once the callable itself is collected. The false flag means
     * the query runs outside a transaction.
     */
    @Override
    public LiveData<List<ConnectedDeviceEntity>> getAll() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT `connected_device`.`product_id` AS `product_id`, `connected_device`.`product_name` AS `product_name`, `connected_device`.`product_brand` AS `product_brand`, `connected_device`.`product_type` AS `product_type`, `connected_device`.`cover_image` AS `cover_image`, `connected_device`.`mac_address` AS `mac_address`, `connected_device`.`time` AS `time` FROM connected_device", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"connected_device"}, false, new Callable<List<ConnectedDeviceEntity>>() {
            @Override
            public void finalize() {
                statement.release();
            }

            @Override
            public List<ConnectedDeviceEntity> call() {
                Cursor cursor = DBUtil.query(ConnectedDeviceDao_Impl.this.database, statement, false, null);
                try {
                    // getColumnIndexOrThrow throws if the result lacks a column, so the SELECT
                    // must alias all seven columns by name.
                    int productIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "product_id");
                    int productNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "product_name");
                    int productBrandIndex = CursorUtil.getColumnIndexOrThrow(cursor, "product_brand");
                    int productTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "product_type");
                    int coverImageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_image");
                    int macAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mac_address");
                    int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
                    // Sized to the row count up front; an empty table yields an empty list, not
                    // null.
                    ArrayList<ConnectedDeviceEntity> arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        ConnectedDeviceEntity connectedDeviceEntity = new ConnectedDeviceEntity();
                        connectedDeviceEntity.setId(cursor.isNull(productIdIndex) ? null : cursor.getString(productIdIndex));
                        connectedDeviceEntity.setName(cursor.isNull(productNameIndex) ? null : cursor.getString(productNameIndex));
                        connectedDeviceEntity.setBrand(cursor.isNull(productBrandIndex) ? null : cursor.getString(productBrandIndex));
                        connectedDeviceEntity.setType(cursor.isNull(productTypeIndex) ? null : cursor.getString(productTypeIndex));
                        connectedDeviceEntity.setCoverImage(cursor.isNull(coverImageIndex) ? null : cursor.getString(coverImageIndex));
                        connectedDeviceEntity.setMacAddress(cursor.isNull(macAddressIndex) ? null : cursor.getString(macAddressIndex));
                        connectedDeviceEntity.mTime = cursor.getLong(timeIndex);
                        arrayList.add(connectedDeviceEntity);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Returns one id per entity in list order, with -1 for each entity that INSERT OR IGNORE
     * skipped.
     */
    @Override
    public long[] insert(List<ConnectedDeviceEntity> list) {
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
     * Returns the number of rows changed, which is 0 when no row has the entity's MAC.
     */
    @Override
    public int update(ConnectedDeviceEntity connectedDeviceEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            int updated = this.updateAdapter.handle(connectedDeviceEntity) + 0;
            this.database.setTransactionSuccessful();
            return updated;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Binds time at 1 and the MAC at 2, where a null MAC matches no row. The shared statement is
     * released in finally after the transaction ends, so it goes back to the pool even when the
     * update throws.
     */
    @Override
    public void updateTime(String macAddress, long time) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateTimeStatement.acquire();
        statement.bindLong(1, time);
        if (macAddress == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, macAddress);
        }
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateTimeStatement.release(statement);
        }
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has the entity's MAC.
     */
    @Override
    public int delete(ConnectedDeviceEntity connectedDeviceEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            int deleted = this.deleteAdapter.handle(connectedDeviceEntity) + 0;
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
        }
    }
}

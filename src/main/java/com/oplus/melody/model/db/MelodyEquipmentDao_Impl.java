/*
 * Room implementation of the device DAO over the melody_equipment table. The constructor builds an
 * INSERT OR IGNORE adapter for all 13 columns, a deletion adapter matching on macAddress, and four
 * reusable UPDATE statements keyed by macAddress. Each write binds its parameters, rejects the
 * main thread, runs in a transaction that commits only if setTransactionSuccessful was reached,
 * and returns pooled statements in a finally block. getAllEquipmentLiveData gives a LiveData that
 * the invalidation tracker recomputes whenever the table changes. getEquipmentByMac runs a one-off
 * query on the calling thread.
 */
package com.oplus.melody.model.db;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import android.database.Cursor;

import androidx.lifecycle.LiveData;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MelodyEquipmentDao_Impl extends MelodyEquipmentDao {
    /**
     * Database that owns the transactions, the invalidation tracker and the statement pools used
     * by every method here.
     */
    public final RoomDatabase __db;
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfEarphoneDeviceEntity;
    /**
     * The column order in its INSERT fixes the bind indexes 1 to 13 used in bind.
     */
    public final EntityInsertionAdapter __insertionAdapterOfEarphoneDeviceEntity;
    /**
     * A SharedSQLiteStatement compiles its SQL once and hands the same statement back on acquire
     * while it is free; each update method pairs acquire with release in a finally block.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateAutoOtaSwitch;
    public final SharedSQLiteStatement __preparedStmtOfUpdateFirmwareVersionIgnored;
    public final SharedSQLiteStatement __preparedStmtOfUpdateLocation;
    public final SharedSQLiteStatement __preparedStmtOfUpdateNameProductColor;

    public MelodyEquipmentDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfEarphoneDeviceEntity = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that would break a key or uniqueness constraint instead of
                // failing the batch, and that row's returned id is -1. upsertEquipment relies on
                // this to fall back to an update.
                return "INSERT OR IGNORE INTO `melody_equipment` (`macAddress`,`macLeft`,`macRight`,`productId`,`colorId`,`name`,`autoOTASwitch`,`locationLongitude`,`locationLatitude`,`locationAddress`,`countryName`,`timestamp`,`firmwareVersionIgnored`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object object) {
                // The cast means this adapter must only receive EarphoneDeviceEntity lists.
                // Nullable string fields go through bindNull, so a null field is stored as SQL
                // NULL rather than throwing from bindString.
                EarphoneDeviceEntity earphoneDeviceEntity = (EarphoneDeviceEntity) object;
                if (earphoneDeviceEntity.getMacAddress() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, earphoneDeviceEntity.getMacAddress());
                }
                if (earphoneDeviceEntity.getMacLeft() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, earphoneDeviceEntity.getMacLeft());
                }
                if (earphoneDeviceEntity.getMacRight() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, earphoneDeviceEntity.getMacRight());
                }
                if (earphoneDeviceEntity.getProductId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, earphoneDeviceEntity.getProductId());
                }
                // colorId, autoOTASwitch, the coordinates and timestamp are primitives and are
                // bound directly with no null check.
                statement.bindLong(5, earphoneDeviceEntity.getColorId());
                if (earphoneDeviceEntity.getName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, earphoneDeviceEntity.getName());
                }
                statement.bindLong(7, earphoneDeviceEntity.getAutoOTASwitch());
                statement.bindDouble(8, earphoneDeviceEntity.getLocationLongitude());
                statement.bindDouble(9, earphoneDeviceEntity.getLocationLatitude());
                if (earphoneDeviceEntity.getLocationAddress() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, earphoneDeviceEntity.getLocationAddress());
                }
                if (earphoneDeviceEntity.getCountryName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, earphoneDeviceEntity.getCountryName());
                }
                statement.bindLong(12, earphoneDeviceEntity.getTimestamp());
                if (earphoneDeviceEntity.getFirmwareVersionIgnored() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, earphoneDeviceEntity.getFirmwareVersionIgnored());
                }
            }
        };
        this.__deletionAdapterOfEarphoneDeviceEntity = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Rows are matched only on macAddress, so an entity whose other fields differ from
                // the stored row still deletes it.
                return "DELETE FROM `melody_equipment` WHERE `macAddress` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object object) {
                EarphoneDeviceEntity earphoneDeviceEntity = (EarphoneDeviceEntity) object;
                if (earphoneDeviceEntity.getMacAddress() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, earphoneDeviceEntity.getMacAddress());
                }
            }
        };
        new AtomicBoolean(false);
        // updateLocation binds the six placeholders in SET order, with the MAC address last at
        // index 6.
        this.__preparedStmtOfUpdateLocation = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE melody_equipment SET locationLongitude = ?, locationLatitude = ?, locationAddress = ?, countryName = ?, timestamp = ? WHERE macAddress = ?";
            }
        };
        this.__preparedStmtOfUpdateAutoOtaSwitch = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE melody_equipment SET autoOTASwitch = ? WHERE macAddress = ?";
            }
        };
        // updateNameProductColor returns this statement's changed-row count, and upsertEquipment
        // reports that count when its insert was ignored.
        this.__preparedStmtOfUpdateNameProductColor = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE melody_equipment SET name = ?, productId = ?, colorId = ? WHERE macAddress = ?";
            }
        };
        this.__preparedStmtOfUpdateFirmwareVersionIgnored = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE melody_equipment SET firmwareVersionIgnored = ? WHERE macAddress = ?";
            }
        };
    }

    @Override // com.oplus.melody.model.db.BaseDao
    public long[] insert(List<EarphoneDeviceEntity> list) {
        // Both checks run before the transaction opens. Room rejects the main thread unless the
        // database was built to allow main-thread queries.
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            // Yields one id per input entity, in order, with -1 for ignored rows. The finally
            // block ends the transaction, which commits only if setTransactionSuccessful was
            // reached, so an exception rolls back the whole batch.
            long[] insertedIdsAndReturn = this.__insertionAdapterOfEarphoneDeviceEntity.insertAndReturnIdsArray(list);
            this.__db.setTransactionSuccessful();
            return insertedIdsAndReturn;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public int upsertEquipment(EarphoneDeviceEntity earphoneDeviceEntity) {
        // One outer transaction wraps the inherited insert-then-update, so both steps commit or
        // roll back together. The transactions that insert and updateNameProductColor open nest
        // inside this one.
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            int upsertEquipment = super.upsertEquipment(earphoneDeviceEntity);
            this.__db.setTransactionSuccessful();
            return upsertEquipment;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public LiveData<List<EarphoneDeviceEntity>> getAllEquipmentLiveData() {
        String tableName = "melody_equipment";
        // Takes zero bind arguments and returns rows newest timestamp first. The query object
        // stays held while the LiveData lives, because each invalidation reruns it.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `melody_equipment`.`macAddress` AS `macAddress`, `melody_equipment`.`macLeft` AS `macLeft`, `melody_equipment`.`macRight` AS `macRight`, `melody_equipment`.`productId` AS `productId`, `melody_equipment`.`colorId` AS `colorId`, `melody_equipment`.`name` AS `name`, `melody_equipment`.`autoOTASwitch` AS `autoOTASwitch`, `melody_equipment`.`locationLongitude` AS `locationLongitude`, `melody_equipment`.`locationLatitude` AS `locationLatitude`, `melody_equipment`.`locationAddress` AS `locationAddress`, `melody_equipment`.`countryName` AS `countryName`, `melody_equipment`.`timestamp` AS `timestamp`, `melody_equipment`.`firmwareVersionIgnored` AS `firmwareVersionIgnored` FROM melody_equipment ORDER BY timestamp DESC", 0);
        // The tracker reruns call() after any write invalidates melody_equipment; false means the
        // read is not wrapped in a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{tableName}, false, new Callable<List<EarphoneDeviceEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<EarphoneDeviceEntity> call() {
                String locationAddress;
                String countryName;
                Cursor cursor = DBUtil.query(MelodyEquipmentDao_Impl.this.__db, acquire, false, null);
                try {
                    // Column positions are looked up by name once per run and reused for every
                    // row; a missing column makes getColumnIndexOrThrow throw
                    // IllegalArgumentException.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "macAddress");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "macLeft");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "macRight");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "productId");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "colorId");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "autoOTASwitch");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "locationLongitude");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "locationLatitude");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "locationAddress");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "firmwareVersionIgnored");
                    // The capacity is sized to the row count; an empty table gives an empty list,
                    // never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        EarphoneDeviceEntity earphoneDeviceEntity = new EarphoneDeviceEntity();
                        earphoneDeviceEntity.setMacAddress(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                        earphoneDeviceEntity.setMacLeft(cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2));
                        earphoneDeviceEntity.setMacRight(cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3));
                        earphoneDeviceEntity.setProductId(cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4));
                        // Primitive columns are read without a null check, matching the unchecked
                        // primitive binds used on insert.
                        earphoneDeviceEntity.setColorId(cursor.getInt(columnIndexOrThrow5));
                        earphoneDeviceEntity.setName(cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6));
                        earphoneDeviceEntity.setAutoOTASwitch(cursor.getInt(columnIndexOrThrow7));
                        earphoneDeviceEntity.setLocationLongitude(cursor.getDouble(columnIndexOrThrow8));
                        earphoneDeviceEntity.setLocationLatitude(cursor.getDouble(columnIndexOrThrow9));
                        if (cursor.isNull(columnIndexOrThrow10)) {
                            locationAddress = null;
                        } else {
                            locationAddress = cursor.getString(columnIndexOrThrow10);
                        }
                        earphoneDeviceEntity.setLocationAddress(locationAddress);
                        if (cursor.isNull(columnIndexOrThrow11)) {
                            countryName = null;
                        } else {
                            countryName = cursor.getString(columnIndexOrThrow11);
                        }
                        earphoneDeviceEntity.setCountryName(countryName);
                        earphoneDeviceEntity.setTimestamp(cursor.getLong(columnIndexOrThrow12));
                        earphoneDeviceEntity.setFirmwareVersionIgnored(cursor.isNull(columnIndexOrThrow13) ? null : cursor.getString(columnIndexOrThrow13));
                        arrayList.add(earphoneDeviceEntity);
                    }
                    return arrayList;
                } finally {
                    // Closing the cursor in finally keeps it from leaking if a row fails to
                    // convert. The query itself is not released here, since the next rerun needs
                    // it.
                    cursor.close();
                }
            }

            @Override // java.lang.Object
            public void finalize() {
                // The pooled query is released only when the Callable is garbage-collected, that
                // is, after the LiveData holding it is gone.
                acquire.release();
            }
        });
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public EarphoneDeviceEntity getEquipmentByMac(String macAddress) {
        String macAddressValue;
        String macLeft;
        String macRight;
        String productId;
        // One placeholder. A null macAddress binds NULL, and because "= NULL" never matches in
        // SQL, the query then finds no row and the method returns null.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM melody_equipment WHERE macAddress = ?", 1);
        if (macAddress == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, macAddress);
        }
        this.__db.assertNotSuspendingTransaction();
        // Runs on the calling thread, with no main-thread assertion and no transaction.
        Cursor cursor = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "macAddress");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "macLeft");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "macRight");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "productId");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "colorId");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "autoOTASwitch");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "locationLongitude");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "locationLatitude");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "locationAddress");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "firmwareVersionIgnored");
            EarphoneDeviceEntity earphoneDeviceEntity = null;
            // Only the first row is converted; the result stays null when no row matches.
            if (cursor.moveToFirst()) {
                EarphoneDeviceEntity earphoneDeviceEntity2 = new EarphoneDeviceEntity();
                if (cursor.isNull(columnIndexOrThrow)) {
                    macAddressValue = null;
                } else {
                    macAddressValue = cursor.getString(columnIndexOrThrow);
                }
                earphoneDeviceEntity2.setMacAddress(macAddressValue);
                if (cursor.isNull(columnIndexOrThrow2)) {
                    macLeft = null;
                } else {
                    macLeft = cursor.getString(columnIndexOrThrow2);
                }
                earphoneDeviceEntity2.setMacLeft(macLeft);
                if (cursor.isNull(columnIndexOrThrow3)) {
                    macRight = null;
                } else {
                    macRight = cursor.getString(columnIndexOrThrow3);
                }
                earphoneDeviceEntity2.setMacRight(macRight);
                if (cursor.isNull(columnIndexOrThrow4)) {
                    productId = null;
                } else {
                    productId = cursor.getString(columnIndexOrThrow4);
                }
                earphoneDeviceEntity2.setProductId(productId);
                earphoneDeviceEntity2.setColorId(cursor.getInt(columnIndexOrThrow5));
                earphoneDeviceEntity2.setName(cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6));
                earphoneDeviceEntity2.setAutoOTASwitch(cursor.getInt(columnIndexOrThrow7));
                earphoneDeviceEntity2.setLocationLongitude(cursor.getDouble(columnIndexOrThrow8));
                earphoneDeviceEntity2.setLocationLatitude(cursor.getDouble(columnIndexOrThrow9));
                String locationAddress = cursor.isNull(columnIndexOrThrow10) ? null : cursor.getString(columnIndexOrThrow10);
                earphoneDeviceEntity2.setLocationAddress(locationAddress);
                String countryName = cursor.isNull(columnIndexOrThrow11) ? null : cursor.getString(columnIndexOrThrow11);
                earphoneDeviceEntity2.setCountryName(countryName);
                earphoneDeviceEntity2.setTimestamp(cursor.getLong(columnIndexOrThrow12));
                String firmwareVersionIgnored = cursor.isNull(columnIndexOrThrow13) ? null : cursor.getString(columnIndexOrThrow13);
                earphoneDeviceEntity2.setFirmwareVersionIgnored(firmwareVersionIgnored);
                earphoneDeviceEntity = earphoneDeviceEntity2;
            }
            return earphoneDeviceEntity;
        } finally {
            // The cursor is closed before the pooled query is released, and both happen even if
            // reading a row throws.
            cursor.close();
            acquire.release();
        }
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public int updateNameProductColor(String macAddress, String name, String productId, int colorId) {
        this.__db.assertNotSuspendingTransaction();
        // Placeholders follow the SQL: name at 1, productId at 2, colorId at 3, MAC address at 4;
        // null strings bind SQL NULL.
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateNameProductColor.acquire();
        if (name == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, name);
        }
        if (productId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, productId);
        }
        acquire.bindLong(3, colorId);
        if (macAddress == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, macAddress);
        }
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            // Changed-row count, 0 when no row has that MAC. Through upsertEquipment this becomes
            // the upsert's result after an ignored insert.
            int updatedRows = acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return updatedRows;
        } finally {
            this.__db.endTransaction();
            // Ending the transaction before release returns the statement to the pool even when
            // the update threw.
            this.__preparedStmtOfUpdateNameProductColor.release(acquire);
        }
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public void updateAutoOtaSwitch(String macAddress, int autoOtaSwitch) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateAutoOtaSwitch.acquire();
        // autoOtaSwitch goes to index 1 and the MAC to index 2. The changed-row count is
        // discarded, so callers can't tell whether a matching row existed.
        acquire.bindLong(1, autoOtaSwitch);
        if (macAddress == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, macAddress);
        }
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateAutoOtaSwitch.release(acquire);
        }
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public void updateFirmwareVersionIgnored(String macAddress, String firmwareVersionIgnored) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateFirmwareVersionIgnored.acquire();
        // A null value clears the column to SQL NULL rather than leaving it unchanged.
        if (firmwareVersionIgnored == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, firmwareVersionIgnored);
        }
        if (macAddress == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, macAddress);
        }
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateFirmwareVersionIgnored.release(acquire);
        }
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public void updateLocation(String macAddress, double locationLongitude, double locationLatitude, String locationAddress, String countryName, long timestamp) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfUpdateLocation.acquire();
        // Coordinates go to indexes 1 and 2, the nullable address and country to 3 and 4, the
        // timestamp to 5 and the MAC to 6.
        acquire.bindDouble(1, locationLongitude);
        acquire.bindDouble(2, locationLatitude);
        if (locationAddress == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, locationAddress);
        }
        if (countryName == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, countryName);
        }
        acquire.bindLong(5, timestamp);
        if (macAddress == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, macAddress);
        }
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateLocation.release(acquire);
        }
    }

    @Override // com.oplus.melody.model.db.BaseDao
    public int delete(List<EarphoneDeviceEntity> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            // handleMultiple runs the bound DELETE once per entity and sums the changed rows;
            // entities with no matching MAC add 0.
            int handleMultiple = this.__deletionAdapterOfEarphoneDeviceEntity.handleMultiple(list) + 0;
            this.__db.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.__db.endTransaction();
        }
    }
}

package com.oplus.melody.model.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.task.a0_2;
import app.task.d0_2;
import app.task.y;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MelodyEquipmentDao_Impl extends MelodyEquipmentDao {
    public final y __db;
    public final v0.l_2 __deletionAdapterOfEarphoneDeviceEntity;
    public final v0.l_2 __insertionAdapterOfEarphoneDeviceEntity;
    public final d0_2 __preparedStmtOfUpdateAutoOtaSwitch;
    public final d0_2 __preparedStmtOfUpdateFirmwareVersionIgnored;
    public final d0_2 __preparedStmtOfUpdateLocation;
    public final d0_2 __preparedStmtOfUpdateNameProductColor;

    public MelodyEquipmentDao_Impl(y database) {
        this.__db = database;
        this.__insertionAdapterOfEarphoneDeviceEntity = new v0.l_2(database) {
            @Override
            public String c() {
                // OR IGNORE makes a conflicting row return a negative id instead of failing, which
                // is what upsertEquipment checks for.
                return "INSERT OR IGNORE INTO `melody_equipment` (`macAddress`,`macLeft`,`macRight`,`productId`,`colorId`,`name`,`autoOTASwitch`,`locationLongitude`,`locationLatitude`,`locationAddress`,`countryName`,`timestamp`,`firmwareVersionIgnored`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(z0.g_2 statement, Object object) {
                EarphoneDeviceEntity earphoneDeviceEntity = (EarphoneDeviceEntity) object;
                if (earphoneDeviceEntity.getMacAddress() == null) {
                    // Nullable text columns are bound as NULL when the value is null; the numeric
                    // columns are always bound.
                    statement.A(1);
                } else {
                    statement.t(1, earphoneDeviceEntity.getMacAddress());
                }
                if (earphoneDeviceEntity.getMacLeft() == null) {
                    statement.A(2);
                } else {
                    statement.t(2, earphoneDeviceEntity.getMacLeft());
                }
                if (earphoneDeviceEntity.getMacRight() == null) {
                    statement.A(3);
                } else {
                    statement.t(3, earphoneDeviceEntity.getMacRight());
                }
                if (earphoneDeviceEntity.getProductId() == null) {
                    statement.A(4);
                } else {
                    statement.t(4, earphoneDeviceEntity.getProductId());
                }
                statement.Y(5, earphoneDeviceEntity.getColorId());
                if (earphoneDeviceEntity.getName() == null) {
                    statement.A(6);
                } else {
                    statement.t(6, earphoneDeviceEntity.getName());
                }
                // Parameter numbers follow the column order of the INSERT statement above;
                // reordering either one breaks the binding.
                statement.Y(7, earphoneDeviceEntity.getAutoOTASwitch());
                statement.C(8, earphoneDeviceEntity.getLocationLongitude());
                statement.C(9, earphoneDeviceEntity.getLocationLatitude());
                if (earphoneDeviceEntity.getLocationAddress() == null) {
                    statement.A(10);
                } else {
                    statement.t(10, earphoneDeviceEntity.getLocationAddress());
                }
                if (earphoneDeviceEntity.getCountryName() == null) {
                    statement.A(11);
                } else {
                    statement.t(11, earphoneDeviceEntity.getCountryName());
                }
                statement.Y(12, earphoneDeviceEntity.getTimestamp());
                if (earphoneDeviceEntity.getFirmwareVersionIgnored() == null) {
                    statement.A(13);
                } else {
                    statement.t(13, earphoneDeviceEntity.getFirmwareVersionIgnored());
                }
            }
        };
        this.__deletionAdapterOfEarphoneDeviceEntity = new v0.l_2(database) {
            @Override
            public String c() {
                // Rows are deleted by macAddress only; the other fields of the entity are ignored.
                return "DELETE FROM `melody_equipment` WHERE `macAddress` = ?";
            }

            @Override
            public void e(z0.g_2 statement, Object object) {
                EarphoneDeviceEntity earphoneDeviceEntity = (EarphoneDeviceEntity) object;
                if (earphoneDeviceEntity.getMacAddress() == null) {
                    statement.A(1);
                } else {
                    statement.t(1, earphoneDeviceEntity.getMacAddress());
                }
            }
        };
        new AtomicBoolean(false);
        this.__preparedStmtOfUpdateLocation = new d0_2(database) {
            @Override
            public String c() {
                return "UPDATE melody_equipment SET locationLongitude = ?, locationLatitude = ?, locationAddress = ?, countryName = ?, timestamp = ? WHERE macAddress = ?";
            }
        };
        this.__preparedStmtOfUpdateAutoOtaSwitch = new d0_2(database) {
            @Override
            public String c() {
                return "UPDATE melody_equipment SET autoOTASwitch = ? WHERE macAddress = ?";
            }
        };
        this.__preparedStmtOfUpdateNameProductColor = new d0_2(database) {
            @Override
            public String c() {
                return "UPDATE melody_equipment SET name = ?, productId = ?, colorId = ? WHERE macAddress = ?";
            }
        };
        this.__preparedStmtOfUpdateFirmwareVersionIgnored = new d0_2(database) {
            @Override
            public String c() {
                return "UPDATE melody_equipment SET firmwareVersionIgnored = ? WHERE macAddress = ?";
            }
        };
    }

    @Override // com.oplus.melody.model.db.BaseDao
    public long[] insert(List<EarphoneDeviceEntity> list) {
        // Each write runs in a transaction that is committed only when the statement completes;
        // the finally block ends the transaction either way, so an exception rolls it back.
        this.__db.b();
        this.__db.a();
        this.__db.g();
        try {
            long[] insertedIdsAndReturn = this.__insertionAdapterOfEarphoneDeviceEntity.h(list);
            this.__db.k();
            return insertedIdsAndReturn;
        } finally {
            this.__db.h();
        }
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public int upsertEquipment(EarphoneDeviceEntity earphoneDeviceEntity) {
        // Wraps the inherited insert-then-update in one transaction, so the insert and the
        // fallback update commit or roll back together.
        this.__db.a();
        this.__db.g();
        try {
            int upsertEquipment = super.upsertEquipment(earphoneDeviceEntity);
            this.__db.k();
            return upsertEquipment;
        } finally {
            this.__db.h();
        }
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public LiveData<List<EarphoneDeviceEntity>> getAllEquipmentLiveData() {
        // The LiveData query is tied to this table, so any change to the table re-runs the query
        // and publishes a new list ordered newest timestamp first.
        String tableName = "melody_equipment";
        a0_2 acquire = a0_2.k("SELECT `melody_equipment`.`macAddress` AS `macAddress`, `melody_equipment`.`macLeft` AS `macLeft`, `melody_equipment`.`macRight` AS `macRight`, `melody_equipment`.`productId` AS `productId`, `melody_equipment`.`colorId` AS `colorId`, `melody_equipment`.`name` AS `name`, `melody_equipment`.`autoOTASwitch` AS `autoOTASwitch`, `melody_equipment`.`locationLongitude` AS `locationLongitude`, `melody_equipment`.`locationLatitude` AS `locationLatitude`, `melody_equipment`.`locationAddress` AS `locationAddress`, `melody_equipment`.`countryName` AS `countryName`, `melody_equipment`.`timestamp` AS `timestamp`, `melody_equipment`.`firmwareVersionIgnored` AS `firmwareVersionIgnored` FROM melody_equipment ORDER BY timestamp DESC", 0);
        return this.__db.e.b(new String[]{tableName}, false, new Callable<List<EarphoneDeviceEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<EarphoneDeviceEntity> call() {
                String locationAddress;
                String countryName;
                Cursor cursor = x0.c_2.a(MelodyEquipmentDao_Impl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = x0.b.a(cursor, "macAddress");
                    int columnIndexOrThrow2 = x0.b.a(cursor, "macLeft");
                    int columnIndexOrThrow3 = x0.b.a(cursor, "macRight");
                    int columnIndexOrThrow4 = x0.b.a(cursor, "productId");
                    int columnIndexOrThrow5 = x0.b.a(cursor, "colorId");
                    int columnIndexOrThrow6 = x0.b.a(cursor, "name");
                    int columnIndexOrThrow7 = x0.b.a(cursor, "autoOTASwitch");
                    int columnIndexOrThrow8 = x0.b.a(cursor, "locationLongitude");
                    int columnIndexOrThrow9 = x0.b.a(cursor, "locationLatitude");
                    int columnIndexOrThrow10 = x0.b.a(cursor, "locationAddress");
                    int columnIndexOrThrow11 = x0.b.a(cursor, "countryName");
                    int columnIndexOrThrow12 = x0.b.a(cursor, "timestamp");
                    int columnIndexOrThrow13 = x0.b.a(cursor, "firmwareVersionIgnored");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        EarphoneDeviceEntity earphoneDeviceEntity = new EarphoneDeviceEntity();
                        earphoneDeviceEntity.setMacAddress(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow));
                        earphoneDeviceEntity.setMacLeft(cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2));
                        earphoneDeviceEntity.setMacRight(cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3));
                        earphoneDeviceEntity.setProductId(cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4));
                        // Numeric columns are read without a null check; a NULL value is read as
                        // 0.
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
                    cursor.close();
                }
            }

            @Override // java.lang.Object
            public void finalize() {
                // The query object is released only when this callable is garbage-collected,
                // because the LiveData may run the query many times.
                acquire.E();
            }
        });
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public EarphoneDeviceEntity getEquipmentByMac(String macAddress) {
        String macAddressValue;
        String macLeft;
        String macRight;
        String productId;
        // Returns at most the first matching row, or null when no row matches.
        a0_2 acquire = a0_2.k("SELECT * FROM melody_equipment WHERE macAddress = ?", 1);
        if (macAddress == null) {
            acquire.A(1);
        } else {
            acquire.t(1, macAddress);
        }
        this.__db.b();
        Cursor cursor = x0.c_2.a(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = x0.b.a(cursor, "macAddress");
            int columnIndexOrThrow2 = x0.b.a(cursor, "macLeft");
            int columnIndexOrThrow3 = x0.b.a(cursor, "macRight");
            int columnIndexOrThrow4 = x0.b.a(cursor, "productId");
            int columnIndexOrThrow5 = x0.b.a(cursor, "colorId");
            int columnIndexOrThrow6 = x0.b.a(cursor, "name");
            int columnIndexOrThrow7 = x0.b.a(cursor, "autoOTASwitch");
            int columnIndexOrThrow8 = x0.b.a(cursor, "locationLongitude");
            int columnIndexOrThrow9 = x0.b.a(cursor, "locationLatitude");
            int columnIndexOrThrow10 = x0.b.a(cursor, "locationAddress");
            int columnIndexOrThrow11 = x0.b.a(cursor, "countryName");
            int columnIndexOrThrow12 = x0.b.a(cursor, "timestamp");
            int columnIndexOrThrow13 = x0.b.a(cursor, "firmwareVersionIgnored");
            EarphoneDeviceEntity earphoneDeviceEntity = null;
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
            cursor.close();
            // The query object is released here because the query runs only once.
            acquire.E();
        }
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public int updateNameProductColor(String macAddress, String name, String productId, int colorId) {
        this.__db.b();
        // Borrows the shared prepared statement; it is handed back in finally so the next caller
        // can reuse it.
        z0.g_2 acquire = this.__preparedStmtOfUpdateNameProductColor.a();
        if (name == null) {
            acquire.A(1);
        } else {
            acquire.t(1, name);
        }
        if (productId == null) {
            acquire.A(2);
        } else {
            acquire.t(2, productId);
        }
        acquire.Y(3, colorId);
        if (macAddress == null) {
            acquire.A(4);
        } else {
            acquire.t(4, macAddress);
        }
        this.__db.a();
        this.__db.g();
        try {
            // Returns the number of rows changed; 0 means no row has this MAC address.
            int updatedRows = acquire.x();
            this.__db.k();
            return updatedRows;
        } finally {
            this.__db.h();
            this.__preparedStmtOfUpdateNameProductColor.d(acquire);
        }
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public void updateAutoOtaSwitch(String macAddress, int autoOtaSwitch) {
        this.__db.b();
        z0.g_2 acquire = this.__preparedStmtOfUpdateAutoOtaSwitch.a();
        acquire.Y(1, autoOtaSwitch);
        if (macAddress == null) {
            acquire.A(2);
        } else {
            acquire.t(2, macAddress);
        }
        this.__db.a();
        this.__db.g();
        try {
            acquire.x();
            this.__db.k();
        } finally {
            this.__db.h();
            this.__preparedStmtOfUpdateAutoOtaSwitch.d(acquire);
        }
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public void updateFirmwareVersionIgnored(String macAddress, String firmwareVersionIgnored) {
        this.__db.b();
        z0.g_2 acquire = this.__preparedStmtOfUpdateFirmwareVersionIgnored.a();
        if (firmwareVersionIgnored == null) {
            acquire.A(1);
        } else {
            acquire.t(1, firmwareVersionIgnored);
        }
        if (macAddress == null) {
            acquire.A(2);
        } else {
            acquire.t(2, macAddress);
        }
        this.__db.a();
        this.__db.g();
        try {
            acquire.x();
            this.__db.k();
        } finally {
            this.__db.h();
            this.__preparedStmtOfUpdateFirmwareVersionIgnored.d(acquire);
        }
    }

    @Override // com.oplus.melody.model.db.MelodyEquipmentDao
    public void updateLocation(String macAddress, double locationLongitude, double locationLatitude, String locationAddress, String countryName, long timestamp) {
        this.__db.b();
        z0.g_2 acquire = this.__preparedStmtOfUpdateLocation.a();
        acquire.C(1, locationLongitude);
        acquire.C(2, locationLatitude);
        if (locationAddress == null) {
            acquire.A(3);
        } else {
            acquire.t(3, locationAddress);
        }
        if (countryName == null) {
            acquire.A(4);
        } else {
            acquire.t(4, countryName);
        }
        // The timestamp is bound as an integer, the same way insert binds it.
        acquire.Y(5, timestamp);
        if (macAddress == null) {
            acquire.A(6);
        } else {
            acquire.t(6, macAddress);
        }
        this.__db.a();
        this.__db.g();
        try {
            acquire.x();
            this.__db.k();
        } finally {
            this.__db.h();
            this.__preparedStmtOfUpdateLocation.d(acquire);
        }
    }

    @Override // com.oplus.melody.model.db.BaseDao
    public int delete(List<EarphoneDeviceEntity> list) {
        this.__db.b();
        this.__db.a();
        this.__db.g();
        try {
            // Returns the number of rows actually deleted, which can be less than the list size
            // when some MAC addresses are not stored.
            int handleMultiple = this.__deletionAdapterOfEarphoneDeviceEntity.g(list) + 0;
            this.__db.k();
            return handleMultiple;
        } finally {
            this.__db.h();
        }
    }
}

package com.oplus.melody.model.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.utils.JsonUtils;
import app.task.a0_2;
import app.task.y;

/**
 * Room data access for the `hearing_enhancement` table. `u_id` is the row key used by delete,
 * update and replace.
 */
public final class HearingEnhancementDao_Impl extends HearingEnhancementDao {

    public final y database;

    public final v0.l_2 insertAdapter;

    public final v0.l_2 deleteAdapter;

    public final v0.l_2 updateAdapter;

    /**
     * Used by the bulk update(List). Unlike updateAdapter, OR REPLACE lets a conflicting row be
     * replaced instead of aborting the statement.
     */
    public final v0.l_2 replaceAdapter;

    public class InsertAdapter extends v0.l_2 {
        public InsertAdapter(y roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public final String c() {
            // INSERT OR IGNORE leaves an existing `u_id` row untouched. insertSource relies on
            // this to detect a conflict and switch to updating.
            return "INSERT OR IGNORE INTO `hearing_enhancement` (`u_id`,`name`,`address`,`data`,`create_time`,`local_index`) VALUES (?,?,?,?,?,?)";
        }

        @Override
        public final void e(z0.g_2 statement, Object obj) {
            HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
            if (hearingEnhancementEntity.getUid() == null) {
                statement.A(1);
            } else {
                statement.t(1, hearingEnhancementEntity.getUid());
            }
            if (hearingEnhancementEntity.getName() == null) {
                statement.A(2);
            } else {
                statement.t(2, hearingEnhancementEntity.getName());
            }
            if (hearingEnhancementEntity.getAddress() == null) {
                statement.A(3);
            } else {
                statement.t(3, hearingEnhancementEntity.getAddress());
            }
            // `data` is stored as JSON text. A null result from the serializer is bound as SQL
            // NULL, and reading it back goes through HearingEnhanceDataConverter.stringToData.
            String data = JsonUtils.toJson(hearingEnhancementEntity.getData());
            if (data == null) {
                statement.A(4);
            } else {
                statement.t(4, data);
            }
            statement.Y(5, hearingEnhancementEntity.getCreateTime());
            if (hearingEnhancementEntity.getLocalIndex() == null) {
                statement.A(6);
            } else {
                statement.t(6, hearingEnhancementEntity.getLocalIndex());
            }
        }
    }

    public class DeleteAdapter extends v0.l_2 {
        public DeleteAdapter(y roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public final String c() {
            // Deletes by `u_id` only. A null uid binds NULL, which matches no row, so the count is
            // 0.
            return "DELETE FROM `hearing_enhancement` WHERE `u_id` = ?";
        }

        @Override
        public final void e(z0.g_2 statement, Object obj) {
            HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
            if (hearingEnhancementEntity.getUid() == null) {
                statement.A(1);
            } else {
                statement.t(1, hearingEnhancementEntity.getUid());
            }
        }
    }

    public class UpdateAdapter extends v0.l_2 {
        public UpdateAdapter(y roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public final String c() {
            // Placeholder 7 is the WHERE key, taken from the same entity's uid. Only the row that
            // already has that uid is rewritten.
            return "UPDATE OR ABORT `hearing_enhancement` SET `u_id` = ?,`name` = ?,`address` = ?,`data` = ?,`create_time` = ?,`local_index` = ? WHERE `u_id` = ?";
        }

        @Override
        public final void e(z0.g_2 statement, Object obj) {
            HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
            if (hearingEnhancementEntity.getUid() == null) {
                statement.A(1);
            } else {
                statement.t(1, hearingEnhancementEntity.getUid());
            }
            if (hearingEnhancementEntity.getName() == null) {
                statement.A(2);
            } else {
                statement.t(2, hearingEnhancementEntity.getName());
            }
            if (hearingEnhancementEntity.getAddress() == null) {
                statement.A(3);
            } else {
                statement.t(3, hearingEnhancementEntity.getAddress());
            }
            String data = JsonUtils.toJson(hearingEnhancementEntity.getData());
            if (data == null) {
                statement.A(4);
            } else {
                statement.t(4, data);
            }
            statement.Y(5, hearingEnhancementEntity.getCreateTime());
            if (hearingEnhancementEntity.getLocalIndex() == null) {
                statement.A(6);
            } else {
                statement.t(6, hearingEnhancementEntity.getLocalIndex());
            }
            if (hearingEnhancementEntity.getUid() == null) {
                statement.A(7);
            } else {
                statement.t(7, hearingEnhancementEntity.getUid());
            }
        }
    }

    public class ReplaceAdapter extends v0.l_2 {
        public ReplaceAdapter(y roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public final String c() {
            // Same bindings as UpdateAdapter. Only the conflict clause differs: if the new values
            // clash with another row's unique key, SQLite deletes that row instead of failing.
            return "UPDATE OR REPLACE `hearing_enhancement` SET `u_id` = ?,`name` = ?,`address` = ?,`data` = ?,`create_time` = ?,`local_index` = ? WHERE `u_id` = ?";
        }

        @Override
        public final void e(z0.g_2 statement, Object obj) {
            HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
            if (hearingEnhancementEntity.getUid() == null) {
                statement.A(1);
            } else {
                statement.t(1, hearingEnhancementEntity.getUid());
            }
            if (hearingEnhancementEntity.getName() == null) {
                statement.A(2);
            } else {
                statement.t(2, hearingEnhancementEntity.getName());
            }
            if (hearingEnhancementEntity.getAddress() == null) {
                statement.A(3);
            } else {
                statement.t(3, hearingEnhancementEntity.getAddress());
            }
            String data = JsonUtils.toJson(hearingEnhancementEntity.getData());
            if (data == null) {
                statement.A(4);
            } else {
                statement.t(4, data);
            }
            statement.Y(5, hearingEnhancementEntity.getCreateTime());
            if (hearingEnhancementEntity.getLocalIndex() == null) {
                statement.A(6);
            } else {
                statement.t(6, hearingEnhancementEntity.getLocalIndex());
            }
            if (hearingEnhancementEntity.getUid() == null) {
                statement.A(7);
            } else {
                statement.t(7, hearingEnhancementEntity.getUid());
            }
        }
    }

    public HearingEnhancementDao_Impl(y roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new InsertAdapter(roomDatabase);
        this.deleteAdapter = new DeleteAdapter(roomDatabase);
        this.updateAdapter = new UpdateAdapter(roomDatabase);
        this.replaceAdapter = new ReplaceAdapter(roomDatabase);
    }

    /**
     * Deletes all given entities in one transaction and returns the total number of rows removed.
     * Uids that are not stored add 0.
     */
    @Override
    public final int delete(List<HearingEnhancementEntity> list) {
        this.database.b();
        y roomDatabase = this.database;
        roomDatabase.a();
        roomDatabase.g();
        try {
            int count = this.deleteAdapter.g(list) + 0;
            this.database.k();
            return count;
        } finally {
            this.database.h();
        }
    }

    /**
     * One transaction for the whole batch. The result holds one id per entity, and a negative id
     * marks an ignored duplicate.
     */
    @Override
    public final long[] insert(List<HearingEnhancementEntity> list) {
        this.database.b();
        y roomDatabase = this.database;
        roomDatabase.a();
        roomDatabase.g();
        try {
            long[] ids = this.insertAdapter.h(list);
            this.database.k();
            return ids;
        } finally {
            this.database.h();
        }
    }

    /**
     * Bulk update goes through the OR REPLACE adapter, not the OR ABORT one used by updateSource.
     * A key clash here removes the other row instead of throwing.
     */
    @Override
    public final int update(List<HearingEnhancementEntity> list) {
        this.database.b();
        y roomDatabase = this.database;
        roomDatabase.a();
        roomDatabase.g();
        try {
            int count = this.replaceAdapter.g(list) + 0;
            this.database.k();
            return count;
        } finally {
            this.database.h();
        }
    }

    /**
     * Returns 1 if a row with this uid existed, otherwise 0.
     */
    @Override
    public final int delete(HearingEnhancementEntity hearingEnhancementEntity) {
        this.database.b();
        y roomDatabase = this.database;
        roomDatabase.a();
        roomDatabase.g();
        try {
            int count = this.deleteAdapter.f(hearingEnhancementEntity) + 0;
            this.database.k();
            return count;
        } finally {
            this.database.h();
        }
    }

    /**
     * Observable list of all rows, sorted by name and then newest first within a name. It re-runs
     * whenever the `hearing_enhancement` table is invalidated.
     */
    @Override
    public final LiveData<List<HearingEnhancementEntity>> queryAllLiveData() {
        final a0_2 query = a0_2.k("SELECT `hearing_enhancement`.`u_id` AS `u_id`, `hearing_enhancement`.`name` AS `name`, `hearing_enhancement`.`address` AS `address`, `hearing_enhancement`.`data` AS `data`, `hearing_enhancement`.`create_time` AS `create_time`, `hearing_enhancement`.`local_index` AS `local_index` FROM hearing_enhancement ORDER BY name DESC, create_time DESC", 0);
        // The table name listed here is what triggers a refresh. A query that read another table
        // would need that table added, or its changes would not be observed.
        return this.database.e.b(new String[]{"hearing_enhancement"}, false, new Callable<List<HearingEnhancementEntity>>() {
            @Override
            public final List<HearingEnhancementEntity> call() {
                // Runs on every refresh, so the cursor is opened and closed per call, while the
                // query object is kept for reuse.
                Cursor cursor = x0.c_2.a(HearingEnhancementDao_Impl.this.database, query, false, null);
                try {
                    int uidIndex = x0.b.a(cursor, "u_id");
                    int nameIndex = x0.b.a(cursor, "name");
                    int addressIndex = x0.b.a(cursor, "address");
                    int dataIndex = x0.b.a(cursor, "data");
                    int createTimeIndex = x0.b.a(cursor, "create_time");
                    int localIndexIndex = x0.b.a(cursor, "local_index");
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
                query.E();
            }
        });
    }

    @Override
    public final LiveData<List<HearingEnhancementEntity>> queryLiveDataByAddress(String str) {
        final a0_2 query = a0_2.k("SELECT * FROM hearing_enhancement WHERE address = ?  ORDER BY name DESC, create_time DESC", 1);
        if (str == null) {
            query.A(1);
        } else {
            query.t(1, str);
        }
        return this.database.e.b(new String[]{"hearing_enhancement"}, false, new Callable<List<HearingEnhancementEntity>>() {
            @Override
            public final List<HearingEnhancementEntity> call() {
                Cursor cursor = x0.c_2.a(HearingEnhancementDao_Impl.this.database, query, false, null);
                try {
                    int uidIndex = x0.b.a(cursor, "u_id");
                    int nameIndex = x0.b.a(cursor, "name");
                    int addressIndex = x0.b.a(cursor, "address");
                    int dataIndex = x0.b.a(cursor, "data");
                    int createTimeIndex = x0.b.a(cursor, "create_time");
                    int localIndexIndex = x0.b.a(cursor, "local_index");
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
                query.E();
            }
        });
    }

    @Override
    public final int insertSource(HearingEnhancementEntity hearingEnhancementEntity) {
        y roomDatabase = this.database;
        roomDatabase.a();
        roomDatabase.g();
        try {
            int count = super.insertSource(hearingEnhancementEntity);
            this.database.k();
            return count;
        } finally {
            this.database.h();
        }
    }

    @Override
    public final List<HearingEnhancementEntity> queryByAddress(String str) {
        a0_2 query = a0_2.k("SELECT * FROM hearing_enhancement WHERE address = ?  ORDER BY name DESC, create_time DESC", 1);
        if (str == null) {
            query.A(1);
        } else {
            query.t(1, str);
        }
        this.database.b();
        Cursor cursor = x0.c_2.a(this.database, query, false, null);
        try {
            int uidIndex = x0.b.a(cursor, "u_id");
            int nameIndex = x0.b.a(cursor, "name");
            int addressIndex = x0.b.a(cursor, "address");
            int dataIndex = x0.b.a(cursor, "data");
            int createTimeIndex = x0.b.a(cursor, "create_time");
            int localIndexIndex = x0.b.a(cursor, "local_index");
            ArrayList<HearingEnhancementEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                HearingEnhancementEntity hearingEnhancementEntity = new HearingEnhancementEntity();
                hearingEnhancementEntity.setUid(cursor.isNull(uidIndex) ? null : cursor.getString(uidIndex));
                hearingEnhancementEntity.setName(cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                hearingEnhancementEntity.setAddress(cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex));
                // The JSON column is read as null when it is NULL, and that null is passed on to
                // the converter.
                String string = cursor.isNull(dataIndex) ? null : cursor.getString(dataIndex);
                hearingEnhancementEntity.setData(HearingEnhanceDataConverter.stringToData(string));
                hearingEnhancementEntity.setCreateTime(cursor.getLong(createTimeIndex));
                hearingEnhancementEntity.setLocalIndex(cursor.isNull(localIndexIndex) ? null : cursor.getString(localIndexIndex));
                arrayList.add(hearingEnhancementEntity);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.E();
        }
    }

    @Override
    public final List<HearingEnhancementEntity> queryByAddressAndUid(String str, String str2) {
        a0_2 query = a0_2.k("SELECT * FROM hearing_enhancement WHERE address = ? AND u_id = ?", 2);
        if (str2 == null) {
            query.A(1);
        } else {
            query.t(1, str2);
        }
        if (str == null) {
            query.A(2);
        } else {
            query.t(2, str);
        }
        this.database.b();
        Cursor cursor = x0.c_2.a(this.database, query, false, null);
        try {
            int uidIndex = x0.b.a(cursor, "u_id");
            int nameIndex = x0.b.a(cursor, "name");
            int addressIndex = x0.b.a(cursor, "address");
            int dataIndex = x0.b.a(cursor, "data");
            int createTimeIndex = x0.b.a(cursor, "create_time");
            int localIndexIndex = x0.b.a(cursor, "local_index");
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
            query.E();
        }
    }

    @Override
    public final int updateSource(HearingEnhancementEntity hearingEnhancementEntity) {
        this.database.b();
        y roomDatabase = this.database;
        roomDatabase.a();
        roomDatabase.g();
        try {
            int count = this.updateAdapter.f(hearingEnhancementEntity) + 0;
            this.database.k();
            return count;
        } finally {
            this.database.h();
        }
    }
}

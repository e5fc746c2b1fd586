/*
 * Maps DressSeriesEntity objects to and from rows of the persnoal_dress_series table through Room.
 * The constructor builds four statement adapters, and each pairs an SQL string with a bind method
 * that fills its placeholders from an entity. Every write method runs one adapter inside its own
 * transaction. Map and list fields are stored as JSON text through JsonUtils and parsed back on
 * read. getAllSeries returns LiveData that reruns its query whenever the invalidation tracker
 * reports a change to the table.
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

import app.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;


public final class ObtaTixSeriesDao_Impl extends ObtaTixSeriesDao {
    public static final int DEFAULT_VALUE;
    /**
     * Shared by the adapters and the live query; the write methods open and close their
     * transactions on it.
     */
    public final RoomDatabase database;
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Built once in the constructor so its prepared statement can be reused across calls.
     */
    public final EntityInsertionAdapter insertAdapter;
    public final EntityDeletionOrUpdateAdapter replaceAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    static {
        DEFAULT_VALUE = 0;
    }

    public ObtaTixSeriesDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a primaryId of 0 into NULL, so an unsaved entity gets a key
                // chosen by the database instead of storing 0. OR IGNORE skips a row that would
                // break a constraint rather than failing the whole batch.
                return "INSERT OR IGNORE INTO `persnoal_dress_series` (`primaryId`,`id`,`productId`,`colorId`,`identifyId`,`seriesName`,`summary`,`priority`,`themeCount`,`bannerImgUrl`,`createTime`,`updateTime`,`bottomColor`,`themeIdList`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                DressSeriesEntity dressSeriesEntity = (DressSeriesEntity) o;
                statement.bindLong(1, dressSeriesEntity.getPrimaryId());
                statement.bindLong(2, dressSeriesEntity.getId());
                if (dressSeriesEntity.getMProductId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, dressSeriesEntity.getMProductId());
                }
                statement.bindLong(4, dressSeriesEntity.getMColorId());
                if (dressSeriesEntity.getIdentifyId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, dressSeriesEntity.getIdentifyId());
                }
                // The name map is serialized to JSON text. A null result from JsonUtils is stored
                // as SQL NULL.
                String json = JsonUtils.toJson(dressSeriesEntity.getSeriesName());
                if (json == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, json);
                }
                String json2 = JsonUtils.toJson(dressSeriesEntity.getSummary());
                if (json2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, json2);
                }
                statement.bindLong(8, dressSeriesEntity.getPriority());
                statement.bindLong(9, dressSeriesEntity.getThemeCount());
                if (dressSeriesEntity.getBannerImgUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, dressSeriesEntity.getBannerImgUrl());
                }
                if (dressSeriesEntity.getCreateTime() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, dressSeriesEntity.getCreateTime());
                }
                if (dressSeriesEntity.getUpdateTime() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, dressSeriesEntity.getUpdateTime());
                }
                if (dressSeriesEntity.getBottomColor() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, dressSeriesEntity.getBottomColor());
                }
                // The theme id list is also stored as JSON text; getAllSeries parses it back with
                // ThemeIdListType.
                String json3 = JsonUtils.toJson(dressSeriesEntity.getThemeIdList());
                if (json3 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, json3);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // Rows are matched on primaryId alone; the entity's other fields play no part in a
                // delete.
                return "DELETE FROM `persnoal_dress_series` WHERE `primaryId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                DressSeriesEntity dressSeriesEntity = (DressSeriesEntity) o;
                statement.bindLong(1, dressSeriesEntity.getPrimaryId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw, which leaves updateSeries before
                // setTransactionSuccessful, so the transaction rolls back. Placeholder 15 in the
                // WHERE clause takes the same primaryId as the SET, so the key of the row never
                // changes.
                return "UPDATE OR ABORT `persnoal_dress_series` SET `primaryId` = ?,`id` = ?,`productId` = ?,`colorId` = ?,`identifyId` = ?,`seriesName` = ?,`summary` = ?,`priority` = ?,`themeCount` = ?,`bannerImgUrl` = ?,`createTime` = ?,`updateTime` = ?,`bottomColor` = ?,`themeIdList` = ? WHERE `primaryId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                DressSeriesEntity dressSeriesEntity = (DressSeriesEntity) o;
                // Placeholders 1 to 14 are bound exactly as in the insert adapter; only
                // placeholder 15 is extra.
                statement.bindLong(1, dressSeriesEntity.getPrimaryId());
                statement.bindLong(2, dressSeriesEntity.getId());
                if (dressSeriesEntity.getMProductId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, dressSeriesEntity.getMProductId());
                }
                statement.bindLong(4, dressSeriesEntity.getMColorId());
                if (dressSeriesEntity.getIdentifyId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, dressSeriesEntity.getIdentifyId());
                }
                String json = JsonUtils.toJson(dressSeriesEntity.getSeriesName());
                if (json == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, json);
                }
                String json2 = JsonUtils.toJson(dressSeriesEntity.getSummary());
                if (json2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, json2);
                }
                statement.bindLong(8, dressSeriesEntity.getPriority());
                statement.bindLong(9, dressSeriesEntity.getThemeCount());
                if (dressSeriesEntity.getBannerImgUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, dressSeriesEntity.getBannerImgUrl());
                }
                if (dressSeriesEntity.getCreateTime() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, dressSeriesEntity.getCreateTime());
                }
                if (dressSeriesEntity.getUpdateTime() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, dressSeriesEntity.getUpdateTime());
                }
                if (dressSeriesEntity.getBottomColor() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, dressSeriesEntity.getBottomColor());
                }
                String json3 = JsonUtils.toJson(dressSeriesEntity.getThemeIdList());
                if (json3 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, json3);
                }
                // Selects the row to change. An entity whose primaryId matches no row updates
                // nothing and counts 0.
                statement.bindLong(15, dressSeriesEntity.getPrimaryId());
            }
        };
        this.replaceAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE settles a uniqueness conflict by removing the other conflicting row
                // and applying this update, instead of aborting.
                return "UPDATE OR REPLACE `persnoal_dress_series` SET `primaryId` = ?,`id` = ?,`productId` = ?,`colorId` = ?,`identifyId` = ?,`seriesName` = ?,`summary` = ?,`priority` = ?,`themeCount` = ?,`bannerImgUrl` = ?,`createTime` = ?,`updateTime` = ?,`bottomColor` = ?,`themeIdList` = ? WHERE `primaryId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                DressSeriesEntity dressSeriesEntity = (DressSeriesEntity) o;
                statement.bindLong(1, dressSeriesEntity.getPrimaryId());
                statement.bindLong(2, dressSeriesEntity.getId());
                if (dressSeriesEntity.getMProductId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, dressSeriesEntity.getMProductId());
                }
                statement.bindLong(4, dressSeriesEntity.getMColorId());
                if (dressSeriesEntity.getIdentifyId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, dressSeriesEntity.getIdentifyId());
                }
                String json = JsonUtils.toJson(dressSeriesEntity.getSeriesName());
                if (json == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, json);
                }
                String json2 = JsonUtils.toJson(dressSeriesEntity.getSummary());
                if (json2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, json2);
                }
                statement.bindLong(8, dressSeriesEntity.getPriority());
                statement.bindLong(9, dressSeriesEntity.getThemeCount());
                if (dressSeriesEntity.getBannerImgUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, dressSeriesEntity.getBannerImgUrl());
                }
                if (dressSeriesEntity.getCreateTime() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, dressSeriesEntity.getCreateTime());
                }
                if (dressSeriesEntity.getUpdateTime() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, dressSeriesEntity.getUpdateTime());
                }
                if (dressSeriesEntity.getBottomColor() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, dressSeriesEntity.getBottomColor());
                }
                String json3 = JsonUtils.toJson(dressSeriesEntity.getThemeIdList());
                if (json3 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, json3);
                }
                // Same WHERE binding as the update adapter.
                statement.bindLong(15, dressSeriesEntity.getPrimaryId());
            }
        };
    }

    @Override
    public LiveData<List<DressSeriesEntity>> getAllSeries() {
        // The query takes zero bound arguments. It comes from Room's shared statement pool, so it
        // must be released later.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `persnoal_dress_series`.`primaryId` AS `primaryId`, `persnoal_dress_series`.`id` AS `id`, `persnoal_dress_series`.`productId` AS `productId`, `persnoal_dress_series`.`colorId` AS `colorId`, `persnoal_dress_series`.`identifyId` AS `identifyId`, `persnoal_dress_series`.`seriesName` AS `seriesName`, `persnoal_dress_series`.`summary` AS `summary`, `persnoal_dress_series`.`priority` AS `priority`, `persnoal_dress_series`.`themeCount` AS `themeCount`, `persnoal_dress_series`.`bannerImgUrl` AS `bannerImgUrl`, `persnoal_dress_series`.`createTime` AS `createTime`, `persnoal_dress_series`.`updateTime` AS `updateTime`, `persnoal_dress_series`.`bottomColor` AS `bottomColor`, `persnoal_dress_series`.`themeIdList` AS `themeIdList` FROM persnoal_dress_series",
                0);
        // The tracker reruns call off the main thread each time a write invalidates
        // persnoal_dress_series. The false argument means the query is not wrapped in a
        // transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"persnoal_dress_series"}, false, new Callable<List<DressSeriesEntity>>() {
            // Returns the pooled statement only when this callable is garbage collected, because
            // every rerun of the query reuses it.
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<DressSeriesEntity> call() {
                // Runs the query without copying the cursor into memory first and without a
                // cancellation signal.
                Cursor cursor = DBUtil.query(ObtaTixSeriesDao_Impl.this.database, _statement, false, null);
                ArrayList<DressSeriesEntity> list;
                try {
                    // Column positions are looked up by alias once per run. A missing column
                    // throws instead of reading the wrong field.
                    int primaryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "primaryId");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int productIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "productId");
                    int colorIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "colorId");
                    int identifyIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "identifyId");
                    int seriesNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seriesName");
                    int summaryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
                    int priorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
                    int themeCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "themeCount");
                    int bannerImgUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bannerImgUrl");
                    int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
                    int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
                    int bottomColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bottomColor");
                    int themeIdListIndex = CursorUtil.getColumnIndexOrThrow(cursor, "themeIdList");
                    // Presized to the row count; an empty table yields an empty list, never null.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        DressSeriesEntity dressSeriesEntity = new DressSeriesEntity();
                        // Each row becomes a fresh entity. Nullable text columns are checked with
                        // isNull so that SQL NULL maps to a Java null.
                        dressSeriesEntity.setPrimaryId(cursor.getInt(primaryIdIndex));
                        dressSeriesEntity.setId(cursor.getInt(idIndex));
                        dressSeriesEntity.setMProductId(cursor.isNull(productIdIndex) ? null : cursor.getString(productIdIndex));
                        dressSeriesEntity.setMColorId(cursor.getInt(colorIdIndex));
                        dressSeriesEntity.setIdentifyId(cursor.isNull(identifyIdIndex) ? null : cursor.getString(identifyIdIndex));
                        // JSON text is parsed back into a map with LanguageTextMapType, the
                        // reverse of the toJson calls in the adapters.
                        dressSeriesEntity.setSeriesName((Map) JsonUtils.fromJson(cursor.isNull(seriesNameIndex) ? null : cursor.getString(seriesNameIndex),
                                new LanguageTextMapType().getType()));
                        dressSeriesEntity.setSummary((Map) JsonUtils.fromJson(cursor.isNull(summaryIndex) ? null : cursor.getString(summaryIndex),
                                new LanguageTextMapType().getType()));
                        dressSeriesEntity.setPriority(cursor.getInt(priorityIndex));
                        dressSeriesEntity.setThemeCount(cursor.getInt(themeCountIndex));
                        dressSeriesEntity.setBannerImgUrl(cursor.isNull(bannerImgUrlIndex) ? null : cursor.getString(bannerImgUrlIndex));
                        dressSeriesEntity.setCreateTime(cursor.isNull(createTimeIndex) ? null : cursor.getString(createTimeIndex));
                        dressSeriesEntity.setUpdateTime(cursor.isNull(updateTimeIndex) ? null : cursor.getString(updateTimeIndex));
                        dressSeriesEntity.setBottomColor(cursor.isNull(bottomColorIndex) ? null : cursor.getString(bottomColorIndex));
                        dressSeriesEntity.setThemeIdList((List) JsonUtils.fromJson(cursor.isNull(themeIdListIndex) ? null : cursor.getString(themeIdListIndex),
                                new ThemeIdListType().getType()));
                        list.add(dressSeriesEntity);
                    }
                } finally {
                    // Closed in finally so an exception while mapping rows does not leave the
                    // cursor open.
                    cursor.close();
                }
                return list;
            }
        });
    }

    @Override
    public long[] insert(List<DressSeriesEntity> list) {
        // All four write methods share this shape. The assertions throw when the method is called
        // inside a suspending transaction or on the main thread, unless the database allows
        // main-thread queries. The adapter then runs inside a transaction that commits only if
        // setTransactionSuccessful is reached.
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // Returns one id per input entity, in list order; a row skipped by OR IGNORE reports
            // -1.
            long[] ids = this.insertAdapter.insertAndReturnIdsArray(list);
            this.database.setTransactionSuccessful();
            return ids;
        } finally {
            // endTransaction commits when the transaction was marked successful and rolls back
            // otherwise, including when the adapter threw.
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(List<DressSeriesEntity> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // handleMultiple adds up the rows deleted for each entity, so an entity with no
            // matching row adds 0.
            int count = this.deleteAdapter.handleMultiple(list) + 0;
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int updateSeries(DressSeriesEntity dressSeriesEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // Returns 1 when a row with that primaryId was updated and 0 when none exists.
            int count = this.updateAdapter.handle(dressSeriesEntity) + 0;
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int replaceSeries(List<DressSeriesEntity> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // Adds up the per-entity update counts across the list.
            int count = this.replaceAdapter.handleMultiple(list) + 0;
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }
}

/*
 * Implements ZenModeResourceDao on Room for the zenmode_resource_info table. The constructor
 * builds three statement adapters that bind a ZenModeResourceInfo's thirteen fields, or only its
 * resid, to SQL placeholders. delete, insert and update run their adapter over a whole list inside
 * one transaction, while queryResources and ResourceInfoQuery read rows back through a cursor and
 * build ZenModeResourceInfo objects by column name. Every operation goes through the one
 * RoomDatabase held in __db.
 */
package com.oplus.melody.model.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ZenModeResourceDao_Impl extends ZenModeResourceDao {
    /**
     * Shared by the three write methods, by queryResources and by ResourceInfoQuery.call.
     */
    public final RoomDatabase __db;
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfZenModeResourceInfo;
    public final EntityInsertionAdapter __insertionAdapterOfZenModeResourceInfo;
    /**
     * Used by update; binds every column plus the resid a second time for the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfZenModeResourceInfo;

    public ZenModeResourceDao_Impl(RoomDatabase database) {
        this.__db = database;
        // Binds positions 1 to 13 in the exact order of the column list in createQuery, so adding
        // or moving a column means changing both together or values land in the wrong column; null
        // strings are bound as SQL NULL.
        this.__insertionAdapterOfZenModeResourceInfo = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                ZenModeResourceInfo info = (ZenModeResourceInfo) entity;
                String resId = info.mResId;
                if (resId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, resId);
                }
                String randomId = info.mRandomId;
                if (randomId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, randomId);
                }
                String nameCN = info.mNameCN;
                if (nameCN == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, nameCN);
                }
                String nameEN = info.mNameEN;
                if (nameEN == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, nameEN);
                }
                String imgUrl = info.mImgUrl;
                if (imgUrl == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, imgUrl);
                }
                String audioUrl = info.mAudioUrl;
                if (audioUrl == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, audioUrl);
                }
                String audioBinUrl = info.mAudioBinUrl;
                if (audioBinUrl == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, audioBinUrl);
                }
                String md5 = info.mMD5;
                if (md5 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, md5);
                }
                String createTime = info.mCreateTime;
                if (createTime == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, createTime);
                }
                String updateTime = info.mUpdateTime;
                if (updateTime == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, updateTime);
                }
                // Bound with no null check and read back with getInt, so this column always
                // receives a number.
                statement.bindLong(11, info.mAudioExist);
                String productId = info.mProductId;
                if (productId == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, productId);
                }
                String color = info.mColor;
                if (color == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, color);
                }
            }

            @Override
            public String createQuery() {
                // OR IGNORE makes a row that hits a constraint conflict be skipped instead of
                // aborting the statement, leaving the stored row as it was.
                return "INSERT OR IGNORE INTO `zenmode_resource_info` (`resid`,`randomid`,`name_cn`,`name_en`,`imgurl`,`audiourl`,`audiobinurl`,`audiobinmd5`,`createtime`,`updatetime`,`audioexist`,`productId`,`color`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds only the resid, the sole WHERE value; an entity with a null resid binds NULL, and
        // `resid = NULL` is never true in SQL, so such an entity deletes nothing.
        this.__deletionAdapterOfZenModeResourceInfo = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                String resId = ((ZenModeResourceInfo) entity).mResId;
                if (resId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, resId);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `zenmode_resource_info` WHERE `resid` = ?";
            }
        };
        // The created object is not kept.
        new AtomicBoolean(false);
        // Binds the thirteen SET values at 1 to 13 and the resid again at 14, so the entity's
        // current resid both selects the row and is written back; a row cannot be moved to a new
        // resid through this adapter.
        this.__updateAdapterOfZenModeResourceInfo = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                ZenModeResourceInfo info = (ZenModeResourceInfo) entity;
                String resId = info.mResId;
                if (resId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, resId);
                }
                String randomId = info.mRandomId;
                if (randomId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, randomId);
                }
                String nameCN = info.mNameCN;
                if (nameCN == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, nameCN);
                }
                String nameEN = info.mNameEN;
                if (nameEN == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, nameEN);
                }
                String imgUrl = info.mImgUrl;
                if (imgUrl == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, imgUrl);
                }
                String audioUrl = info.mAudioUrl;
                if (audioUrl == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, audioUrl);
                }
                String audioBinUrl = info.mAudioBinUrl;
                if (audioBinUrl == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, audioBinUrl);
                }
                String md5 = info.mMD5;
                if (md5 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, md5);
                }
                String createTime = info.mCreateTime;
                if (createTime == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, createTime);
                }
                String updateTime = info.mUpdateTime;
                if (updateTime == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, updateTime);
                }
                statement.bindLong(11, info.mAudioExist);
                String productId = info.mProductId;
                if (productId == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, productId);
                }
                String color = info.mColor;
                if (color == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, color);
                }
                // Position 14 is the WHERE value and must stay last to match the final ? in
                // createQuery.
                String whereResId = info.mResId;
                if (whereResId == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, whereResId);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE means that when the new values clash with a uniqueness constraint
                // held by another row, SQLite deletes that other row and the update goes ahead.
                return "UPDATE OR REPLACE `zenmode_resource_info` SET `resid` = ?,`randomid` = ?,`name_cn` = ?,`name_en` = ?,`imgurl` = ?,`audiourl` = ?,`audiobinurl` = ?,`audiobinmd5` = ?,`createtime` = ?,`updatetime` = ?,`audioexist` = ?,`productId` = ?,`color` = ? WHERE `resid` = ?";
            }
        };
    }

    /**
     * Removes each listed entity by resid in one transaction and returns how many rows were
     * removed. assertNotMainThread makes Room throw on the main thread unless the database allows
     * it; if any step throws, setTransactionSuccessful is skipped and endTransaction rolls back
     * every delete in the batch.
     */
    @Override
    public int delete(List<ZenModeResourceInfo> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            // handleMultiple adds up the rows each entity affected: for three entities where one
            // resid is not stored, the count is 2.
            int count = this.__deletionAdapterOfZenModeResourceInfo.handleMultiple(list) + 0;
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Inserts all entities in one transaction and returns one row id per entity in list order; a
     * failure anywhere rolls back the whole list.
     */
    @Override
    public long[] insert(List<ZenModeResourceInfo> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            long[] ids = this.__insertionAdapterOfZenModeResourceInfo.insertAndReturnIdsArray(list);
            this.__db.setTransactionSuccessful();
            return ids;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns every row matching both productId and color, or an empty list. A null argument binds
     * NULL, and `= NULL` never matches, so a null productId or color gives an empty list.
     */
    @Override
    public List<ZenModeResourceInfo> queryResources(String productId, String color) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM zenmode_resource_info WHERE productId = ? AND color = ?", 2);
        if (productId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, productId);
        }
        if (color == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, color);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Columns are found by name, so the table's column order does not matter here;
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // the result.
            int resIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resid");
            int randomIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "randomid");
            int nameCnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name_cn");
            int nameEnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name_en");
            int imgUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgurl");
            int audioUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "audiourl");
            int audioBinUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "audiobinurl");
            int md5Index = CursorUtil.getColumnIndexOrThrow(cursor, "audiobinmd5");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createtime");
            int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updatetime");
            int audioExistIndex = CursorUtil.getColumnIndexOrThrow(cursor, "audioexist");
            int productIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "productId");
            int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            // Sized to the row count up front so the list does not grow while it fills.
            ArrayList<ZenModeResourceInfo> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor receives randomid first and resid second, the reverse of the
                // index lookups above, so keep that order if the call is edited; each nullable
                // text column maps NULL to null, while audioexist goes through getInt.
                result.add(new ZenModeResourceInfo(cursor.isNull(randomIdIndex) ? null : cursor.getString(randomIdIndex), cursor.isNull(resIdIndex) ? null : cursor.getString(resIdIndex), cursor.isNull(nameCnIndex) ? null : cursor.getString(nameCnIndex), cursor.isNull(nameEnIndex) ? null : cursor.getString(nameEnIndex), cursor.isNull(imgUrlIndex) ? null : cursor.getString(imgUrlIndex), cursor.isNull(audioUrlIndex) ? null : cursor.getString(audioUrlIndex), cursor.isNull(audioBinUrlIndex) ? null : cursor.getString(audioBinUrlIndex), cursor.isNull(md5Index) ? null : cursor.getString(md5Index), cursor.isNull(createTimeIndex) ? null : cursor.getString(createTimeIndex), cursor.isNull(updateTimeIndex) ? null : cursor.getString(updateTimeIndex), cursor.getInt(audioExistIndex), cursor.isNull(productIdIndex) ? null : cursor.getString(productIdIndex), cursor.isNull(colorIndex) ? null : cursor.getString(colorIndex)));
            }
            return result;
        } finally {
            // Runs even when mapping throws; release hands the query back to Room's shared pool,
            // so it must not be touched afterwards.
            cursor.close();
            query.release();
        }
    }

    /**
     * Rewrites each listed entity's row, found by its resid, in one transaction and returns the
     * number of rows changed; entities whose resid is not stored add 0, and any exception rolls
     * back the whole batch.
     */
    @Override
    public int update(List<ZenModeResourceInfo> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            int count = this.__updateAdapterOfZenModeResourceInfo.handleMultiple(list) + 0;
            this.__db.setTransactionSuccessful();
            return count;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Callable that runs an already-bound query against the owning DAO's database and maps at most
     * one row. The statement is released in finalize rather than after call, so call can run more
     * than once with the same bound arguments.
     */
    static class ResourceInfoQuery implements Callable<ZenModeResourceInfo> {
        public final ZenModeResourceDao_Impl this$0;
        public final RoomSQLiteQuery val$_statement;

        public ResourceInfoQuery(ZenModeResourceDao_Impl zenModeResourceDao_Impl, RoomSQLiteQuery roomSqlQuery) {
            this.this$0 = zenModeResourceDao_Impl;
            this.val$_statement = roomSqlQuery;
        }

        @Override
        public void finalize() {
            this.val$_statement.release();
        }

        /**
         * Returns the first row as a ZenModeResourceInfo, or null when the cursor is empty;
         * further rows are ignored. Unlike the DAO's write methods it makes no main-thread
         * assertion before querying.
         */
        @Override
        public ZenModeResourceInfo call() {
            String productId;
            ZenModeResourceDao_Impl dao = this.this$0;
            RoomDatabase database = dao.__db;
            RoomSQLiteQuery query = this.val$_statement;
            // Starts as null and is set only when the color column holds a value, so a NULL color
            // reaches the constructor as null.
            String color = null;
            Cursor cursor = DBUtil.query(database, query, false, null);
            try {
                int resIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resid");
                int randomIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "randomid");
                int nameCnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name_cn");
                int nameEnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name_en");
                int imgUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imgurl");
                int audioUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "audiourl");
                int audioBinUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "audiobinurl");
                int md5Index = CursorUtil.getColumnIndexOrThrow(cursor, "audiobinmd5");
                int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createtime");
                int updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updatetime");
                int audioExistIndex = CursorUtil.getColumnIndexOrThrow(cursor, "audioexist");
                int productIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "productId");
                int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
                ZenModeResourceInfo info = null;
                if (cursor.moveToFirst()) {
                    String randomId = cursor.isNull(randomIdIndex) ? null : cursor.getString(randomIdIndex);
                    String resId = cursor.isNull(resIdIndex) ? null : cursor.getString(resIdIndex);
                    String nameCN = cursor.isNull(nameCnIndex) ? null : cursor.getString(nameCnIndex);
                    String nameEN = cursor.isNull(nameEnIndex) ? null : cursor.getString(nameEnIndex);
                    String imgUrl = cursor.isNull(imgUrlIndex) ? null : cursor.getString(imgUrlIndex);
                    String audioUrl = cursor.isNull(audioUrlIndex) ? null : cursor.getString(audioUrlIndex);
                    String audioBinUrl = cursor.isNull(audioBinUrlIndex) ? null : cursor.getString(audioBinUrlIndex);
                    String md5 = cursor.isNull(md5Index) ? null : cursor.getString(md5Index);
                    String createTime = cursor.isNull(createTimeIndex) ? null : cursor.getString(createTimeIndex);
                    String updateTime = cursor.isNull(updateTimeIndex) ? null : cursor.getString(updateTimeIndex);
                    int audioExist = cursor.getInt(audioExistIndex);
                    if (cursor.isNull(productIdIndex)) {
                        productId = null;
                    } else {
                        productId = cursor.getString(productIdIndex);
                    }
                    if (!cursor.isNull(colorIndex)) {
                        color = cursor.getString(colorIndex);
                    }
                    // Same argument order as in queryResources, with randomid before resid.
                    info = new ZenModeResourceInfo(randomId, resId, nameCN, nameEN, imgUrl, audioUrl, audioBinUrl, md5, createTime, updateTime, audioExist, productId, color);
                }
                return info;
            } finally {
                // Only the cursor is closed here; the statement stays held until finalize so call
                // can reuse it.
                cursor.close();
            }
        }
    }
}

package com.oplus.melody.model.db;

import android.database.Cursor;

import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Callable that runs a prepared query and maps at most one row to a ZenModeResourceInfo.
 */
class ZenModeResourceDao_Impl$5 implements Callable<ZenModeResourceInfo> {
    public final ZenModeResourceDao_Impl this$0;
    public final RoomSQLiteQuery val$_statement;

    public ZenModeResourceDao_Impl$5(ZenModeResourceDao_Impl zenModeResourceDao_Impl, RoomSQLiteQuery roomSqlQuery) {
        this.this$0 = zenModeResourceDao_Impl;
        this.val$_statement = roomSqlQuery;
    }

    /**
     * The query is released only when this object is finalized, not after call, so call may be run
     * more than once with the same bound statement.
     */
    @Override
    public void finalize() {
        this.val$_statement.release();
    }

    @Override
    public ZenModeResourceInfo call() {
        String productId;
        ZenModeResourceDao_Impl dao = this.this$0;
        RoomDatabase database = dao.__db;
        RoomSQLiteQuery query = this.val$_statement;
        // color starts as null and is only set when the column is not NULL, so NULL in the table
        // maps to a null field.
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
                // audioexist is read as a plain int; a NULL value there reads as 0.
                int audioExist = cursor.getInt(audioExistIndex);
                if (cursor.isNull(productIdIndex)) {
                    productId = null;
                } else {
                    productId = cursor.getString(productIdIndex);
                }
                if (!cursor.isNull(colorIndex)) {
                    color = cursor.getString(colorIndex);
                }
                // Argument order matches the DAO list query: randomId comes before resId.
                info = new ZenModeResourceInfo(randomId, resId, nameCN, nameEN, imgUrl, audioUrl, audioBinUrl, md5, createTime, updateTime, audioExist, productId, color);
            }
            return info;
        } finally {
            // Only the cursor is closed here; the query stays usable until finalize.
            cursor.close();
        }
    }
}

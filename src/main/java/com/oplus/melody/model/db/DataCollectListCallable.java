/*
 * Turns each row of a data_collect query into a DataCollect, for use as a query callable bound to
 * a DataCollectDao_Impl. Each call runs the held query again on the DAO's database and closes the
 * cursor. The query itself is released only in finalize, so one instance can serve repeated calls.
 */
package com.oplus.melody.model.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

class DataCollectListCallable implements Callable<List<DataCollect>> {
    public final RoomSQLiteQuery statement;
    public final DataCollectDao_Impl dao;

    public DataCollectListCallable(DataCollectDao_Impl dataCollectDao_Impl, RoomSQLiteQuery roomSqlQuery) {
        this.dao = dataCollectDao_Impl;
        this.statement = roomSqlQuery;
    }

    @Override
    public void finalize() {
        this.statement.release();
    }

    /**
     * Columns are found by name, so the query must select all five, and getColumnIndexOrThrow
     * throws if one is missing. An empty result gives an empty list. Only dataContent keeps SQL
     * NULL as null; the other columns are read as primitives.
     */
    @Override
    public List<DataCollect> call() {
        Cursor cursor = DBUtil.query(this.dao.database, this.statement, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int dataTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dataType");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int dataContentTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dataContentType");
            int dataContentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dataContent");
            ArrayList<DataCollect> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DataCollect dataCollect = new DataCollect();
                dataCollect.setId(cursor.getInt(idIndex));
                dataCollect.setMDataType(cursor.getInt(dataTypeIndex));
                dataCollect.setMTime(cursor.getLong(timeIndex));
                dataCollect.setMDataContentType(cursor.getInt(dataContentTypeIndex));
                dataCollect.setMDataContent(cursor.isNull(dataContentIndex) ? null : cursor.getString(dataContentIndex));
                arrayList.add(dataCollect);
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }
}

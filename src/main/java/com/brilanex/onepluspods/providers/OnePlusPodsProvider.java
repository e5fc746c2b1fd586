/*
 * Exposes three SQLite tables of the app's database through a ContentProvider, mapping each
 * content URI path to the table of the same name. Insert, update and delete first check that the
 * binder caller has this app's uid and refuse other callers, while query has no such check. A
 * write that completes calls notifyChange, and cursors from query register on their URI, so open
 * cursors hear of later changes. The database comes from the DatabaseHelper singleton obtained in
 * onCreate, which the other methods rely on.
 */
package com.brilanex.onepluspods.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;

import com.brilanex.onepluspods.utils.Logger;

/**
 * 提供给应用程序访问TWS耳机的内容提供者
 */
public class OnePlusPodsProvider extends ContentProvider {

    private final static String TAG = "OnePlusPodsProvider";

    /**
     * Value UriMatcher returns for unknown URIs; delete and update also return it as their count
     * when they refuse a caller or lack a database.
     */
    private static final int NO_MATCH = -1;

    private static final UriMatcher sUriMatcher = new UriMatcher(NO_MATCH);

    private DatabaseHelper mDatabaseHelper;

    private ContentResolver mContentResolver = null;

    private Context mContext;
    static {
        // Codes 1 to 3 must stay in step with the switch in getTableName; a URI with any other
        // path, or with an id segment appended, matches nothing.
        sUriMatcher.addURI("com.ixlalor.twspods.providers.OnePlusPodsProvider", "find_earphone_info", 1);
        sUriMatcher.addURI("com.ixlalor.twspods.providers.OnePlusPodsProvider", "ears_whitelist", 2);
        sUriMatcher.addURI("com.ixlalor.twspods.providers.OnePlusPodsProvider", "headset_status_info", 3);
    }

    /**
     * 通过URI获得表名
     *
     * @param uri
     * @return
     */
    private String getTableName(final Uri uri) {

        String tableName = null;

        // Unmatched URIs fall through to default, so callers receive null.
        int matchCode = sUriMatcher.match(uri);
        switch (matchCode) {
            case 1:
                tableName = "find_earphone_info";
                break;
            case 2:
                tableName = "ears_whitelist";
                break;
            case 3:
                tableName = "headset_status_info";
                break;
            default:
                Logger.log(TAG, "Error Uri:" + uri);
                break;
        }

        return tableName;
    }

    // Whether the binder caller runs under this app's own uid.
    private boolean isSelfCall() {
        // For calls made inside this process without IPC, getCallingUid returns this process's own
        // uid, so local callers pass the check.
        final int callUid = Binder.getCallingUid();
        final int selfUid = Process.myUid();
        final boolean self = callUid == selfUid;
        if (!self) {
            Logger.log(TAG, "isSelfCall, callUid=" + callUid + ",selfUid=" + selfUid + ",result=false");
        }
        return self;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        if (!isSelfCall()) {
            Logger.log(TAG, "other app don't allowed delete!");
            return NO_MATCH;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        int matchCode = sUriMatcher.match(uri);

        String table = getTableName(uri);
        if (table == null) {
            return NO_MATCH;
        }

        int count;
        try {
            // Selection and args go to SQLite unchanged, so a null selection deletes every row of
            // the table; an SQLException is reported as zero rows, with no notification.
            count = db.delete(table, selection, selectionArgs);
        } catch (SQLException e) {
            Logger.log(TAG, "delete entry error!");
            return 0;
        }

        // Observers of the URI are told even when count is 0.
        mContentResolver.notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {

        if (!isSelfCall()) {
            Logger.log(TAG, "other app don't allowed insert!");
            return null;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        long rowId;

        final String table = getTableName(uri);

        // SQLiteDatabase.insert reports failure as -1 instead of throwing; the check below turns
        // that into an exception for the caller.
        rowId = db.insert(table, null, initialValues);

        if (rowId < 0) {
            throw new SQLiteException("Unable to insert " + initialValues
                    + " for " + uri);
        }

        // Appends the new row id, so inserting into .../ears_whitelist with rowId 7 yields
        // .../ears_whitelist/7, the URI that is then notified and returned.
        Uri temp = ContentUris.withAppendedId(uri, rowId);

        if (temp != null) {
            // queries on the uris may observe the inserted row.
            mContentResolver.notifyChange(temp, null);
        }

        return temp;
    }

    @Override
    public boolean onCreate() {
        mContext = getContext();
        mContentResolver = mContext.getContentResolver();
        mDatabaseHelper = DatabaseHelper.getInstance(getContext());
        // Reports whether the helper was obtained; the other methods use mDatabaseHelper without
        // setting it again.
        return mDatabaseHelper != null;
    }


    /**
     * 查询
     *
     * @param uri           表URI
     * @param projection    字段
     * @param selection     约束
     * @param selectionArgs 对应的参数
     * @param sortOrder     排序
     * @return 查询结果
     */
    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {

        // Reads also use the writable handle, and no uid check applies here.
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        String table = getTableName(uri);

        Cursor ret = db.query(table,
                projection, selection, selectionArgs, null,
                null, sortOrder);
        // Cursor.setNotificationUri watches this URI and its descendants, so notifications from
        // delete and update on the table URI, and from insert on a row URI, reach the cursor.
        ret.setNotificationUri(mContentResolver, uri);
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        if (!isSelfCall()) {
            Logger.log(TAG, "other app don't allowed update!");
            return NO_MATCH;
        }

        // These guards return -1 instead of throwing when the helper or its database is missing.
        if (mDatabaseHelper == null) {
            Logger.log(TAG, "create DatabaseHelper is null pointer!");
            return NO_MATCH;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        if (db == null) {
            Logger.log(TAG, "create SQLiteDatabase is null pointer!");
            return NO_MATCH;
        }

        int computedCount = 0;

        int matchCode = sUriMatcher.match(uri);

        String table = getTableName(uri);
        // Unlike delete, SQL errors here are not caught and reach the caller; a null selection
        // updates every row.
        computedCount = db.update(table, values, selection, selectionArgs);

        mContentResolver.notifyChange(uri, null);

        return computedCount;
    }


}

/*
 * Manages the SQLite file that holds one row per device id, with its MAC, owning authority and
 * serialized device data, at schema version 5. A new file gets the current table straight from
 * onCreate. An older file goes through onUpgrade, which steps one version at a time and calls the
 * migration helpers in order. Each migration reads all rows into memory and closes the cursor
 * first, then writes them back with replace-on-conflict, so a rewritten row overwrites the stored
 * row with the same device id. getReadableDb and getWritableDb return null instead of throwing
 * when the file cannot be opened.
 */
package com.oplus.mydevices.sdk

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.logging.LogUtils
import com.oplus.melody.model.db.DeviceDbUtil
import com.oplus.mydevices.sdk.device.DeviceInfo
import com.oplus.mydevices.sdk.utils.Cryptor
import encoding.decodeBytes
import security.encryptMac
import util.getStringOrNull

class DeviceInfoDbOpenHelper(context: Context) : SQLiteOpenHelper(
    context, "device_info_v2.db",
    null, 5
) {

    /**
     * Returns null when the database cannot be opened, so callers must check for null. The error
     * is logged only when LogUtils.logLevel allows ERROR output.
     */
    fun getReadableDb(): SQLiteDatabase? {
        var database: SQLiteDatabase? = null
        try {
            database = this.readableDatabase
        } catch (e: Exception) {
            if (LogUtils.logLevel <= Log.ERROR)
                Log.e(
                    "MyDevices.SDK.",
                    "open readable db error: ${e.message}"
                )
        }
        return database
    }

    /**
     * Works like getReadableDb but opens the file for writing. Opening the file may run onCreate
     * or onUpgrade first.
     */
    fun getWritableDb(): SQLiteDatabase? {
        var database: SQLiteDatabase? = null
        try {
            database = this.writableDatabase
        } catch (e: Exception) {
            if (LogUtils.logLevel <= Log.ERROR)
                Log.e(
                    "MyDevices.SDK.",
                    "open writable db error: ${e.message}"
                )
        }
        return database
    }

    /**
     * Builds the current layout directly, so a new file needs no migration step. The
     * unique(device_id) constraint is what lets the migrations' CONFLICT_REPLACE inserts overwrite
     * existing rows rather than add duplicates.
     */
    override fun onCreate(db: SQLiteDatabase) {
        LogUtils.info(TAG, "onCreate")

        db.execSQL(
            "create table device_info_table_new(" +
                    "_id integer primary key autoincrement, " + // id
                    "device_id text, " + // 设备ID
                    "device_mac text, " + // 设备MAC
                    "authority text, " + // 设备数据所属应用的身份
                    "device_data text, " + // 序列化的设备数据
                    "unique(device_id))"
        )

        LogUtils.info(TAG, "onCreate end")
    }

    /**
     * Runs one branch per version from oldVersion up to newVersion. For example, 2 to 5 runs
     * branches 2, 3 and 4 in that order. Branch 1 only logs. Any exception ends the loop and is
     * logged, not rethrown, so the remaining steps do not run.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LogUtils.info(
            TAG, "onUpgrade, oldVersion:$oldVersion; newVersion:$newVersion"
        )

        try {
            // 逐个版本依次升级，用户版本过老时需要连续升级多个版本
            var version = oldVersion
            while (version < newVersion) {
                when (version) {
                    1 -> {
                        LogUtils.info(TAG, "db upgrade from 1 to 2")
                    }

                    2 -> {
                        LogUtils.info(TAG, "db upgrade from 2 to 3")
                        // Dropping the table before recreating it discards every stored row and
                        // leaves an empty table with the same layout that onCreate builds.
                        db.execSQL("drop table if exists device_info_table_new")
                        db.execSQL(
                            "create table device_info_table_new(" +
                                    "_id integer primary key autoincrement, " + // id
                                    "device_id text, " + // 设备ID
                                    "device_mac text, " + // 设备MAC
                                    "authority text, " + // 设备数据所属应用的身份
                                    "device_data text, " + // 序列化的设备数据
                                    "unique(device_id))"
                        )
                    }

                    3 -> {
                        LogUtils.info(TAG, "db upgrade from 3 to 4")
                        migrateFrom3To4(db)
                    }

                    4 -> {
                        LogUtils.info(TAG, "db upgrade from 4 to 5")
                        from4To5(db)
                    }

                    else -> {
                        LogUtils.warn(TAG, "Invalid version upgrade")
                    }
                }

                version++
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, "error:${e.message}")
        }

        LogUtils.info(TAG, "onUpgrade end")
    }

    /**
     * Overriding this keeps the framework's default downgrade exception from being thrown. The
     * schema is left as it is and only a warning is logged.
     */
    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        LogUtils.warn(TAG, "onDowngrade")
    }

    /**
     * Reads device_data as plain JSON and rewrites each parsed row. The MAC is encrypted through
     * Cryptor.encrypt with null as its second argument. The re-serialized device is encrypted with
     * its own deviceId as the second argument. Rows whose data does not parse are not rewritten.
     */
    fun migrateFrom3To4(db: SQLiteDatabase) {
        val allData = mutableListOf<Pair<DeviceInfo, String?>>()
        var cursor: Cursor? = null

        try {
            cursor = db.query("device_info_table_new", null, null, null, null, null, null)
            LogUtils.debug(TAG, "migrateOldData count: ${cursor?.count}")
            // On an empty table moveToFirst returns false, so nothing is collected and no inserts
            // follow.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val deviceData = cursor.getStringOrNull("device_data")
                    val authority = cursor.getStringOrNull("authority")
                    val device = DeviceDbUtil.toDeviceInfo(deviceData)
                    if (device != null) {
                        allData.add(Pair(device, authority))
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            LogUtils.errorW(TAG, "query error!", e)
        } finally {
            // The cursor is closed before any insert runs, so writes start only after the whole
            // table has been read.
            cursor?.close()
        }

        allData.forEach { (deviceInfo, authority) ->
            val encryptMacAddress = Cryptor.encrypt(deviceInfo.macAddress, null).asString()
            val encryptDeviceData = Cryptor.encrypt(DeviceDbUtil.toJson(deviceInfo), deviceInfo.deviceId).asString()
            val values = ContentValues()
            values.put("device_id", deviceInfo.deviceId)
            values.put("device_mac", encryptMacAddress)
            values.put("authority", authority)
            values.put("device_data", encryptDeviceData)
            // A failed insert is logged and skipped, so the remaining rows still migrate.
            try {
                db.insertWithOnConflict(
                    "device_info_table_new",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            } catch (e: Throwable) {
                LogUtils.error(TAG, "insert error")
            }
        }

    }

    // 只迁移能够解密的设备数据，设备MAC重新加密
    fun from4To5(db: SQLiteDatabase) {
        // Each row's device_data is decrypted with that row's device_id as the key. The row is
        // kept only if the result parses as DeviceInfo. toObject returns null for blank or
        // unparsable text, which drops the row. A kept row is written back with its original
        // encrypted device_data string unchanged.
        val allData = mutableListOf<Triple<DeviceInfo, String?, String?>>()
        var cursor: Cursor? = null

        try {
            cursor = db.query("device_info_table_new", null, null, null, null, null, null)
            LogUtils.debug(TAG, "migrateOldData count: ${cursor?.count}")
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val deviceId = cursor.getStringOrNull("device_id")
                    val deviceData = cursor.getStringOrNull("device_data")
                    val authority = cursor.getStringOrNull("authority")
                    val bytes = deviceData.decodeBytes()
                    val aesKey = deviceId
                    val plainData = Cryptor.decrypt(bytes, aesKey)
                    val device = plainData.toObject<DeviceInfo>()
                    if (device != null) {
                        allData.add(Triple(device, deviceData, authority))
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            LogUtils.errorW(TAG, "query error!", e)
        } finally {
            cursor?.close()
        }

        allData.forEach { (deviceInfo, deviceStrData, authority) ->
            val values = ContentValues()
            values.put("device_id", deviceInfo.deviceId)
            // Only the MAC column is recomputed, from the MAC inside the decrypted device data.
            values.put("device_mac", deviceInfo.macAddress.encryptMac())
            values.put("device_data", deviceStrData)
            values.put("authority", authority)
            // A failed insert is logged and skipped, so the other rows are still written.
            try {
                db.insertWithOnConflict(
                    "device_info_table_new",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            } catch (e: Throwable) {
                LogUtils.error(TAG, "insert error")
            }
        }

    }

    companion object {
        private const val TAG = "DeviceInfoDbOpenHelper"
    }

}

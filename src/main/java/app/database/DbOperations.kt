/*
 * Operations shared by DbManager and TransactionDb, so a TransactionBlock can run them inside a
 * transaction.
 */
package app.database

import android.content.ContentValues
import app.config3.ConfigItem

interface DbOperations {
    fun insert(entityList: List<Any?>, insertMode: InsertMode?): Array<Long>?
    fun <T> query(queryItem: ConfigItem?, classOfT: Class<T>): List<T>?
    fun update(values: ContentValues?, whereClause: String?, classOfT: Class<*>?): Int
    fun execSql(sql: String)

    /**
     * Passed through to ToastUtils.insert; null is also accepted.
     */
    enum class InsertMode {
        // 冲突时忽略当前记录
        TYPE_INSERT_IGNORE_ON_CONFLICT,

        // 冲突时替换原有记录
        TYPE_INSERT_REPLACE_ON_CONFLICT
    }
}

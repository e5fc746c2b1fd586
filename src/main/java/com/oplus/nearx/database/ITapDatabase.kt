package com.oplus.nearx.database

import android.content.ContentValues
import com.oplus.nearx.database.param.QueryParam

/**
 * Description : Interface of database additions and deletions
 */
interface ITapDatabase {

    /**
     * Chooses how insert handles a row that conflicts with an existing one: skip it or replace it.
     */
    enum class InsertType {
        TYPE_INSERT_IGNORE_ON_CONFLICT,
        TYPE_INSERT_REPLACE_ON_CONFLICT
    }

    /**
     * Queries rows of the given class type.
     *
     * @return List<T>
     */
    fun <T> query(queryParam: QueryParam, cls: Class<T>): List<T>

    /**
     * Runs the given SQL and maps its rows to instances of clazz.
     */
    fun <T> rawQuery(sql: String, clazz: Class<T>): List<T>

    /**
     * Inserts the objects, resolving conflicts according to the insert type.
     */
    fun insert(`object`: List<Any>, insertType: InsertType): Array<Long?>

    /**
     * Unlike query, this can return null as well as a list of ContentValues.
     */
    fun queryContent(queryParam: QueryParam, clazz: Class<*>): List<ContentValues>?

    fun rawQueryContent(sql: String): List<ContentValues>

    /**
     * Returns an Int count.
     */
    fun update(values: ContentValues, whereClause: String, clazz: Class<*>): Int

    /**
     * Returns an Int count.
     */
    fun delete(whereClause: String, clazz: Class<*>): Int

    fun execSql(sql: String)

    /**
     * Runs the executor in the database queue.
     */
    fun doInQueue(queueExecutor: DbQueueExecutor)

    fun close()

    /**
     * Runs the callback as a database transaction.
     *
     * @param callback The user can manipulate the database.
     */
    fun doTransaction(callback: IDbTransactionCallback)
}

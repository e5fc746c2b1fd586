/*
 * Builds a SQLite create-trigger statement from its constructor values. generateSql returns null
 * when the name, table or body is empty, or when the operation type is not one of the three
 * constants.
 */
package com.oplus.nearx.database.entity

import android.text.TextUtils

class DbTrigger(
    private val mName: String,
    private val mTableName: String,
    private val mWhen: String,
    private val mDoSql: String,
    private val isAfter: Boolean,
    private val mOperationType: Int
) {

    fun generateSql(): String? {
        if (TextUtils.isEmpty(mName) || TextUtils.isEmpty(mTableName) || TextUtils.isEmpty(mDoSql)) {
            return null
        }
        val operationStr = getOperationStr(mOperationType)
        if (TextUtils.isEmpty(operationStr)) {
            return null
        }
        val builder = StringBuilder()
        builder.append("create trigger if not exists ").append(mName)
        builder.append(if (isAfter) " after " else " before ")
        // Each operation string ends in "on ", so the table name follows directly.
        builder.append(operationStr).append(mTableName)
        // The condition is appended as given, so it must hold its own keyword: name "t", table
        // "a", after, insert, "when new.x > 0", body "delete from b" gives "create trigger if not
        // exists t after insert on a when new.x > 0 for each row begin delete from b; end;".
        if (!TextUtils.isEmpty(mWhen)) {
            builder.append(" ").append(mWhen)
        }
        builder.append(" for each row begin ").append(mDoSql).append("; end;")
        return builder.toString()
    }

    private fun getOperationStr(operationType: Int): String? {
        when (operationType) {
            TYPE_INSERT -> return "insert on "
            TYPE_UPDATE -> return "update on "
            TYPE_DELETE -> return "delete on "
            else -> return null
        }
    }

    companion object {
        const val TYPE_INSERT = 0
        const val TYPE_UPDATE = 1
        const val TYPE_DELETE = 2
    }
}

/*
 * Groups the optional arguments of a SQL query, each defaulting to false or null, so callers set
 * only what they need.
 */
package com.oplus.nearx.database.param

class QueryParam(
    val isDistinct: Boolean = false,
    val columns: Array<String>? = null,
    val selection: String? = null,
    val selectionArgs: Array<String>? = null,
    val groupBy: String? = null,
    val having: String? = null,
    val orderBy: String? = null,
    val limit: String? = null
)

package com.oplus.nearx.database

/**
 * Database configuration
 */
class DbConfig @JvmOverloads constructor(
    val dbName: String,
    val dbVersion: Int,
    val dbTableClasses: Array<Class<*>>,
    val mainIOCheck: Boolean = false
)

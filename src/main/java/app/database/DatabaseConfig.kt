/*
 * Settings that DbManager reads to name, version and build its tables.
 */
package app.database

import app.dbbase.DatabaseListener

class DatabaseConfig(
    val dbName: String,
    val version: Int,
    val dbTableClasses: Array<Class<*>>,
    val listener: DatabaseListener?
)

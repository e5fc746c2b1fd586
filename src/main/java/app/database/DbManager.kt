/*
 * Wraps one SQLite database opened through the framework SupportSQLiteOpenHelper, with entity
 * classes mapped to tables by a DefaultEntityParser. Insert and query hand the parser and the
 * helper's database to ToastUtils, while update, delete2 and count2 first resolve a table name
 * through the parser. Most operations rethrow DatabaseException and turn other exceptions into
 * null, 0 or nothing. runInTransaction gives a TransactionBlock a TransactionDb bound to the same
 * writable database. OpenCallback builds or upgrades the schema from the parser's SQL when the
 * helper first opens the file.
 */
package app.database

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.config3.ConfigItem
import app.dbbase.DatabaseException
import app.parser.DefaultEntityParser
import app.parser.EntityParser
import app.utils.ToastUtils
import com.oplus.melody.model.db.DeviceDbUtil
import java.util.Objects
import java.util.concurrent.Executors

open class DbManager(context: Context, config: DatabaseConfig) : DbOperations {

    var config: DatabaseConfig
    val openHelper: SupportSQLiteOpenHelper
    val parser: EntityParser

    /**
     * An Activity is swapped for its application context, so the open helper holds the application
     * context rather than the activity.
     */
    init {
        var contextRel: Context? = context
        if (context is Activity) {
            contextRel = context.getApplicationContext()
        }
        this.config = config
        this.parser = DefaultEntityParser()
        (parser as DefaultEntityParser).setTables(this.config.dbTableClasses)
        // Creating the helper does not open the file; the first readableDatabase or
        // writableDatabase call opens it and runs OpenCallback.
        openHelper = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(contextRel)
                .name(this.config.dbName)
                .callback(OpenCallback(this.config.version))
                .build()
        )
    }

    override fun insert(entityList: List<Any?>, insertMode: DbOperations.InsertMode?): Array<Long>? {
        Objects.requireNonNull(this.config)
        try {
            val db = openHelper.writableDatabase
            return ToastUtils.insert(parser, db, entityList, insertMode)
        } catch (th: Exception) {
            if (th is DatabaseException) {
                throw th
            }
            return null
        }
    }

    override fun <T> query(queryItem: ConfigItem?, classType: Class<T>): List<T>? {
        Objects.requireNonNull(this.config)
        try {
            val db = openHelper.readableDatabase
            return ToastUtils.query(parser, classType, db, queryItem)
        } catch (th: Exception) {
            if (th is DatabaseException) {
                throw th
            }
            return null
        }
    }

    override fun update(values: ContentValues?, whereClause: String?, classOfT: Class<*>?): Int {
        Objects.requireNonNull(config)
        val db: SupportSQLiteDatabase
        var tableName: String?
        try {
            db = openHelper.writableDatabase
            // An empty or null table name means classOfT is not mapped, so no update is attempted.
            tableName = parser.tableName(classOfT)
            if (TextUtils.isEmpty(tableName)) {
                return 0
            }
        } catch (th: Exception) {
            if (th is DatabaseException) {
                throw th
            }
            return 0
        }
        // Errors from the update itself are all swallowed, DatabaseException included, unlike the
        // open step above.
        try {
            db.update(
                tableName,
                5,
                values,
                whereClause,
                null as Array<String?>?
            )
        } catch (th: Exception) {
            // 更新失败时忽略
        }
        return 0
    }

    override fun execSql(sql: String) {
        this.checkConfig()
        try {
            val db = openHelper.writableDatabase
            db.execSQL(sql)
        } catch (th: Exception) {
            if (th is DatabaseException) {
                throw th
            }
        }
    }

    fun checkConfig() {
        Objects.requireNonNull(this.config)
    }

    open fun delete2(whereClause: String?, classOfT: Class<*>?): Int {
        Objects.requireNonNull(config)
        try {
            val db = openHelper.writableDatabase
            val tableName = parser.tableName(classOfT)
            if (!TextUtils.isEmpty(tableName)) {
                // whereClause goes in as-is, with no bound arguments.
                db.delete(tableName, whereClause, null as Array<String?>?)
                return 0
            }
            return 0
        } catch (th: Exception) {
            if (th is DatabaseException) {
                throw th
            }
            return 0
        }
    }

    /**
     * Commits only when the block returns true; if it returns false or throws, endTransaction in
     * finally rolls the work back.
     */
    open fun runInTransaction(transactionBlock: TransactionBlock) {
        var database: SupportSQLiteDatabase? = null
        try {
            database = openHelper.writableDatabase
            if (database != null) {
                database.beginTransaction()
                // The block's operations run on this same database, so they belong to the open
                // transaction.
                if (transactionBlock.onTransaction(TransactionDb(database, parser))) {
                    database.setTransactionSuccessful()
                }
            }
        } catch (th: Exception) {
            if (th is DatabaseException) {
                throw th
            }
        } finally {
            try {
                // inTransaction keeps endTransaction from running when opening the database or
                // beginTransaction failed; errors while ending are swallowed.
                if (database != null && database.inTransaction()) {
                    database.endTransaction()
                }
            } catch (th3: Throwable) {
            }
        }
    }

    open fun count2(classOfT: Class<*>?, whereClause: String?): Int {
        Objects.requireNonNull(config)
        try {
            val db = openHelper.readableDatabase
            // If the parser gives T and whereClause is a=1, the SQL is select count(*) from T
            // where a=1; a null whereClause becomes the text null, which matches no rows.
            val sQuery =
                "select count(*) from ${parser.tableName(classOfT)} where $whereClause"
            var rawQuery: Cursor? = null
            // Stays -1 when the query fails or returns no row, whereas a failure to open the
            // database returns 0.
            var count = -1
            try {
                rawQuery = db.query(sQuery)
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    count = rawQuery.getInt(0)
                }
            } catch (th2: Exception) {
                // 查询失败时返回当前计数
            } finally {
                // The cursor is closed on every path, including a failed read.
                if (rawQuery != null) {
                    rawQuery.close()
                }
            }
            return count
        } catch (th: Exception) {
            if (th is DatabaseException) {
                throw th
            }
            return 0
        }
    }

    /**
     * Runs on the helper's first open and builds or migrates the schema from the parser's SQL.
     */
    open inner class OpenCallback(version: Int) : SupportSQLiteOpenHelper.Callback(version) {

        override fun onCreate(db: SupportSQLiteDatabase) {
            val createTableSqls = parser.createTableSqls()
            if (createTableSqls != null) {
                // Each statement has its own try, so one failing statement does not stop the rest;
                // tables are created before the indexes that need them.
                for (createTableSql in createTableSqls) {
                    try {
                        db.execSQL(createTableSql)
                    } catch (th: Exception) {
                    }
                }
            }
            val createIndexSqls = parser.createIndexSqls()
            if (createIndexSqls != null) {
                for (createIndexSql in createIndexSqls) {
                    try {
                        db.execSQL(createIndexSql)
                    } catch (th2: Exception) {
                    }
                }
            }
        }

        override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // 如果当前版本大于或者等于新版本, 则无需进行升级
            if (oldVersion >= newVersion) return

            // The parser chooses the migration statements from oldVersion alone.
            val upgradeSqls = parser.upgradeSqls(oldVersion)
            if (upgradeSqls != null) {
                for (upgradeSql in upgradeSqls) {
                    try {
                        db.execSQL(upgradeSql)
                    } catch (e: Exception) {
                    }
                }
            }
        }


        override fun onDowngrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Downgrades are left entirely to the configured listener, which must be non-null once
            // a downgrade happens.
            config.listener!!.onDowngrade(db, oldVersion, newVersion)
        }
    }

    /**
     * Unlike DbManager, these methods catch nothing, so an exception reaches runInTransaction,
     * which then skips setTransactionSuccessful and rolls back.
     */
    inner class TransactionDb(
        val db: SupportSQLiteDatabase,
        val mParser: EntityParser
    ) : DbOperations {

        override fun insert(
            entityList: List<Any?>,
            insertMode: DbOperations.InsertMode?
        ): Array<Long>? {
            return ToastUtils.insert(mParser, db, entityList, insertMode)
        }

        override fun <T> query(queryItem: ConfigItem?, classOfT: Class<T>): List<T>? {
            return ToastUtils.query(mParser, classOfT, db, queryItem)
        }

        override fun update(values: ContentValues?, whereClause: String?, classOfT: Class<*>?): Int {
            val tableName = mParser.tableName(classOfT)
            if (TextUtils.isEmpty(tableName)) return 0

            db.update(
                tableName,
                SQLiteDatabase.CONFLICT_REPLACE,
                values,
                whereClause,
                null as Array<String?>?
            )

            return 0
        }

        override fun execSql(sql: String) {
            db.execSQL(sql)
        }

    }

    /**
     * SYNCHRONIZED mode makes concurrent first accesses share one executor; its type is Lazy<*>,
     * so callers must cast the value.
     */
    companion object {
        // 延迟创建的单线程执行器
        val EXECUTOR: Lazy<*> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, object : Function0<Any> {

            override fun invoke(): Any {
                return Executors.newSingleThreadExecutor()
            }
        })
    }
}

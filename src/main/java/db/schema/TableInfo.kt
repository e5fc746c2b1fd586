package db.schema

/**
 * Holds the information about a database table.
 *
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
internal annotation class TableInfo(
    val tableName: String = "",
    val addedVersion: Int = 1,
    val indices: Array<IndexInfo> = []
)

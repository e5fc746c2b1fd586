/*
 * Holds the strings of one index; its empty @Target allows it only as an annotation argument, as
 * in TableInfo.indices.
 */
package db.schema

@Target
@Retention(AnnotationRetention.BINARY)
internal annotation class IndexInfo(
    val value: Array<String>
)

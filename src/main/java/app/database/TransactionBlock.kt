/*
 * Work for runInTransaction: returning true commits, false rolls back.
 */
package app.database

interface TransactionBlock {
    fun onTransaction(dbOperations: DbOperations): Boolean
}

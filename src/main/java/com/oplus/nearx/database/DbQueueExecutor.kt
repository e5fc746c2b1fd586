package com.oplus.nearx.database

/**
 * Description : Work executed in the database queue thread
 */
fun interface DbQueueExecutor {

    /**
     * The caller can execute the program it expects to execute in the queue thread, for example, to perform related operations on the database.
     */
    fun onExecute(database: ITapDatabase?)
}

/*
 * Declares a transaction callback that receives a nullable database and returns a Boolean.
 */
package com.oplus.nearx.database

interface IDbTransactionCallback {
    fun onTransaction(database: ITapDatabase?): Boolean
}

/*
 * Declares how a data source builds a typed result through a wrapper.
 */
package com.oplus.nearx.cloudconfig.impl

import java.lang.reflect.Type

interface IDataSource<ResultT> {

    fun <ReturnT> fireResult(isExist: Boolean, returnType: Type, args: Array<*>, wrapper: IDataWrapper): ReturnT


}

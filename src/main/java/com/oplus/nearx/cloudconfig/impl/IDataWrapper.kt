/*
 * Turns a raw query result list into the value a caller asked for; Default falls back to the
 * query's default value when the list is null or empty, and returns a single element unless List
 * is the requested result type.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.bean.EntityQueryParams

interface IDataWrapper {

    fun <ResultT, ReturnT> wrap(queryParams: EntityQueryParams, list: List<ResultT>?): ReturnT

    companion object {

        internal val Default = object : IDataWrapper {
            @Suppress("UNCHECKED_CAST")
            private fun value(value: Any?): List<Any>? = value?.run {
                when (this) {
                    is List<*> -> {
                        this as List<Any>
                    }
                    else -> {
                        listOf(this)
                    }
                }
            }

            override fun <ResultT, ReturnT> wrap(queryParams: EntityQueryParams, list: List<ResultT>?): ReturnT {
                @Suppress("UNCHECKED_CAST")
                var result: ReturnT? = (
                        if (list == null || list.isEmpty()) {
                            value(queryParams.getDefaultValue()) as List<ResultT>?
                        } else {
                            list
                        }) as? ReturnT
                // For a non-list result type, [a, b] becomes a, and an empty or null result
                // becomes null.
                if (List::class.java != queryParams.resultType()) {
                    result = if (result == null || (result as List<*>).isEmpty()) {
                        null
                    } else {
                        (result as List<*>)[0] as ReturnT
                    }
                }
                @Suppress("UNCHECKED_CAST")
                return result as ReturnT
            }

        }
    }
}

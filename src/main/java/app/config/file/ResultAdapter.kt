/*
 * Turns a provider's row list into the value a query returns. The default adapter substitutes the
 * query's defaultValue when the list is empty, then returns the whole list when the second return
 * type is List, otherwise its first element or null.
 */
package app.config.file

import app.config.QueryParams

interface ResultAdapter {
    fun <ResultT, ReturnT> adaptResult(queryParams: QueryParams, list: List<ResultT>): ReturnT

    companion object ResultAdapters {
        @Suppress("UNCHECKED_CAST")
        val DEFAULT = object : ResultAdapter {
            override fun <ResultT, ReturnT> adaptResult(queryParams: QueryParams, list: List<ResultT>): ReturnT {

                var result: List<ResultT>? = list
                if (list.isEmpty()) {
                    // 无查询结果时使用默认值
                    val defaultValue = queryParams.defaultValue
                    result = when (defaultValue) {
                        null -> null
                        is List<*> -> defaultValue as List<ResultT>
                        else -> listOf(defaultValue as ResultT)
                    }
                }

                // Example: empty list, defaultValue 5, returnTypes[1] not List gives result [5]
                // and returns 5; a null default returns null. returnTypes needs at least two
                // entries.
                val response: Any? = if (List::class.java == queryParams.returnTypes[1]) {
                    result
                } else {
                    if (result != null && result.isNotEmpty()) {
                        result[0]
                    } else {
                        null
                    }
                }
                return response as ReturnT
            }
        }
    }
}

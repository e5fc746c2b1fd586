/*
 * Contract for reporting a custom statistics event with a type, a category, an event id and string
 * parameters.
 */
package com.oplus.nearx.cloudconfig.api

import android.content.Context

/**
 * 统计数据上报模块
 *
 */
interface StatisticHandler {
    fun recordCustomEvent(
        context: Context,
        type: Int,
        categoryId: String,
        eventId: String,
        params: Map<String, String>
    )

}

/*
 * Fallback StatisticHandler that reports nothing: each recordCustomEvent call ignores its
 * arguments and only writes a log line saying the default module is in use.
 */
package com.oplus.nearx.cloudconfig.api

import android.content.Context
import j6.Logger

internal class DefaultStatisticHandler constructor(
    context: Context,
    private val logger: Logger
) :
    StatisticHandler {
    override fun recordCustomEvent(
        context: Context,
        type: Int,
        categoryId: String,
        eventId: String,
        params: Map<String, String>
    ) {
        logger.log("OPlusStatisticHandler", "使用默认统计数据上报模块")
    }
}

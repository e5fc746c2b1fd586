/*
 * StatisticHandler that logs its use and then passes each event to the statistics module's
 * recordCustomEvent. It supplies a callback that forwards that module's tag, message and throwable
 * to the logger.
 */
package com.oplus.nearx.cloudconfig.api

import android.content.Context
import j6.Logger

internal class OPlusStatisticHandler(context: Context, private val logger: Logger) :
    StatisticHandler {

    override fun recordCustomEvent(
        context: Context,
        type: Int, categoryId: String, eventId: String, params: Map<String, String>
    ) {
        logger.log("OPlusStatisticHandler", "使用统计数据上报模块")
        com.oplus.nearx.cloudconfig.statistics.StatisticHandler.recordCustomEvent(
            context, type, categoryId, eventId, params
        ) { tag, msg, throwable ->
            logger.logWithThrowable(tag, msg, throwable)
        }
    }
}

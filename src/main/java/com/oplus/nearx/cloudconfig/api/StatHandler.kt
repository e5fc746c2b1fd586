package com.oplus.nearx.cloudconfig.api

import android.content.Context

/**
 * statistics handler
 */
interface StatHandler {

    /**
     * record the event of statistics
     *
     */
    fun recordCustomEvent(
        context: Context,
        categoryId: String,
        eventId: String,
        params: Map<String, String>
    )
}

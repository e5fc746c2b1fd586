/*
 * Contract for plugging in a crash collector, given a context and a version string.
 */
package com.oplus.nearx.cloudconfig.crash

import android.content.Context

interface CrashTrackException {
    /**
     * 注册异常收集器
     */
    fun registerExceptionCollector(context: Context, version: String)
}

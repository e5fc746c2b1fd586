/*
 * Fallback crash tracker: registering only writes a debug log line and installs no exception
 * collector.
 */
package com.oplus.nearx.cloudconfig.crash

import android.content.Context
import com.oplus.nearx.cloudconfig.util.LogUtils

/**
 * @Description  默认不做任何处理
 */
object DefaultCrashTrack : CrashTrackException {

    override fun registerExceptionCollector(context: Context, version: String) {
        LogUtils.d("DefaultCrashTrack", "使用默认奔溃统计模块")
    }

}

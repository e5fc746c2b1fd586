/*
 * Crash tracker that writes a debug log line, then passes the context and version to
 * TrackExceptionState to register its exception collector.
 */
package com.oplus.nearx.cloudconfig.crash

import android.content.Context
import com.oplus.nearx.cloudconfig.statistics.TrackExceptionState
import com.oplus.nearx.cloudconfig.util.LogUtils

object OplusCrashTrack : CrashTrackException {

    override fun registerExceptionCollector(context: Context, version: String) {
        LogUtils.d("OplusCrashTrack", "使用奔溃统计模块上报")
        TrackExceptionState.registerExceptionCollector(context, version)
    }

}
